/*
 * Enumerates the quick date-range choices offered on the reports screen, each holding only a
 * string resource id for its label; no dates are stored here.
 */
package com.cytevel.delivery.merchant.feature.reports

import androidx.annotation.StringRes
import com.cytevel.delivery.merchant.R

/** Quick date ranges for the reports screen. */
enum class ReportPreset(@StringRes val labelRes: Int) {
    TODAY(R.string.report_preset_today),
    LAST_7_DAYS(R.string.report_preset_7_days),
    THIS_MONTH(R.string.report_preset_this_month),
    LAST_30_DAYS(R.string.report_preset_30_days),
    CUSTOM(R.string.report_preset_custom);
}
