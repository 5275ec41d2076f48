/*
 * Selectable app languages; a null tag means follow the device locale.
 */
package com.cytevel.delivery.merchant.core.utils

enum class AppLanguageOption(val tag: String?) {
  SYSTEM(null),
  THAI("th"),
  ENGLISH("en"),
  LAO("lo"),
}
