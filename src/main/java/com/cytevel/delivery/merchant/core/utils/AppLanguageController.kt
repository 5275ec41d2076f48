/*
 * Reads and sets the app's display language as an AppLanguageOption.
 */
package com.cytevel.delivery.merchant.core.utils

interface AppLanguageController {
  fun current(): AppLanguageOption

  fun apply(option: AppLanguageOption)
}
