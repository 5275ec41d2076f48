package com.cytevel.delivery.merchant.core.utils

import java.util.Locale
import javax.inject.Inject

/** The process default locale, which follows the per-app language once it is applied. */
class SystemLocaleProvider @Inject constructor() : LocaleProvider {
  override fun current(): Locale = Locale.getDefault()
}
