/*
 * Parses ISO-8601 offset timestamps leniently and renders dates and times for display in a given
 * locale. Each OffsetDateTime formatter first moves the instant into the target zone, which
 * defaults to the system zone. It then formats through a shared builder that switches Thai locales
 * to the Buddhist calendar, while Thai time patterns also append a literal suffix.
 */
package com.cytevel.delivery.merchant.core.utils

import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.chrono.ThaiBuddhistChronology
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Locale

object DateTimeFormatting {
  /**
   * Null input, or any text OffsetDateTime cannot parse (such as one without an offset), gives
   * null instead of throwing.
   */
  fun parse(iso: String?): OffsetDateTime? =
    iso?.let {
      try {
        OffsetDateTime.parse(it)
      } catch (e: DateTimeParseException) {
        null
      }
    }

  fun formatDateTime(
    value: OffsetDateTime,
    locale: Locale,
    zone: ZoneId = ZoneId.systemDefault(),
  ): String =
    formatter(locale, if (locale.isThai()) "d MMM yyyy HH:mm 'น.'" else "d MMM yyyy, HH:mm")
      .format(value.atZoneSameInstant(zone))

  fun formatDate(
    value: OffsetDateTime,
    locale: Locale,
    zone: ZoneId = ZoneId.systemDefault(),
  ): String =
    formatter(locale, "d MMM yyyy").format(value.atZoneSameInstant(zone))

  /**
   * A LocalDate carries no instant, so there is no zone shift; unlike formatDate, it prints the
   * full month name.
   */
  fun formatLocalDate(value: LocalDate, locale: Locale): String =
    formatter(locale, "d MMMM yyyy").format(value)

  fun formatTime(
    value: OffsetDateTime,
    locale: Locale,
    zone: ZoneId = ZoneId.systemDefault(),
  ): String =
    formatter(locale, if (locale.isThai()) "HH:mm 'น.'" else "HH:mm")
      .format(value.atZoneSameInstant(zone))

  private fun formatter(locale: Locale, pattern: String): DateTimeFormatter {
    var formatter = DateTimeFormatter.ofPattern(pattern, locale)
    if (locale.isThai()) {
      // Thai output shows Buddhist-era years, so 2024 prints as 2567.
      formatter = formatter.withChronology(ThaiBuddhistChronology.INSTANCE)
    }
    return formatter
  }

  private fun Locale.isThai(): Boolean = language == "th"
}
