package com.cytevel.delivery.merchant.core.utils

import java.util.Locale

/** The locale the app is currently shown in. */
interface LocaleProvider {
  fun current(): Locale
}

/** The API's language code ("th", "en" or "lo") for the current locale, or null for any other. */
fun LocaleProvider.apiLanguage(): String? =
  current().language.takeIf { language -> AppLanguageOption.entries.any { it.tag == language } }
