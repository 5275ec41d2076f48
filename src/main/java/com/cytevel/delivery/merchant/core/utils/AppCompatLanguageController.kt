/*
 * Maps AppLanguageOption onto AppCompat's per-app locale list. apply writes the option's tag, or
 * an empty list for SYSTEM, and current reads the first locale back.
 */
package com.cytevel.delivery.merchant.core.utils

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AppCompatLanguageController @Inject constructor() : AppLanguageController {
  override fun current(): AppLanguageOption {
    val tag = AppCompatDelegate.getApplicationLocales().get(0)?.language
    // Only the language part is compared, so a stored "th-TH" still matches THAI; an empty list
    // (null tag) or an unmatched language yields SYSTEM.
    return AppLanguageOption.entries.firstOrNull { it.tag != null && it.tag == tag }
      ?: AppLanguageOption.SYSTEM
  }

  override fun apply(option: AppLanguageOption) {
    val locales =
      option.tag?.let { LocaleListCompat.forLanguageTags(it) } ?: LocaleListCompat.getEmptyLocaleList()
    AppCompatDelegate.setApplicationLocales(locales)
  }
}
