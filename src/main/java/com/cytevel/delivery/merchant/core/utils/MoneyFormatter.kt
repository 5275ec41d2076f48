package com.cytevel.delivery.merchant.core.utils

import java.math.BigDecimal

/** Reads money amounts written as text, by the server ("120.00") or the user ("1,200.5"). */
object MoneyFormatter {
  /** The amount, or null when [raw] is null, blank or not a number. Grouping commas are ignored. */
  fun parse(raw: String?): BigDecimal? =
    raw?.trim()?.replace(",", "")?.takeIf { it.isNotEmpty() }?.toBigDecimalOrNull()
}
