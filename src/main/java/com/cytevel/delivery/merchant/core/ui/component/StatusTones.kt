/*
 * Maps store and order statuses to label strings and to StatusTone colour pairs for chips and
 * tiles, and formats money amounts. The tone functions read MaterialTheme or CytevelTheme, so they
 * must be called during composition and follow the current theme.
 */
package com.cytevel.delivery.merchant.core.ui.component

import androidx.annotation.StringRes
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.ui.theme.CytevelTheme
import com.cytevel.delivery.merchant.domain.model.OrderStatus
import com.cytevel.delivery.merchant.domain.model.StoreStatus
import java.math.BigDecimal
import java.text.NumberFormat

/** Two decimals in the device locale, followed by the currency code when one is given. */
fun money(amount: BigDecimal, currency: String? = null): String {
    // NumberFormat follows the default locale and rounds half-even: 1234.5 gives "1,234.50" in an
    // English locale, and 2.345 gives "2.34".
    val number = NumberFormat.getNumberInstance().apply {
        minimumFractionDigits = 2
        maximumFractionDigits = 2
    }.format(amount)
    // With a currency, the code follows after a space, e.g. "120.00 USD".
    return if (currency == null) number else "$number $currency"
}

@Composable
fun toneInfo(): StatusTone =
    StatusTone(MaterialTheme.colorScheme.secondaryContainer, MaterialTheme.colorScheme.onSecondaryContainer)

@Composable
fun toneNew(): StatusTone = StatusTone(CytevelTheme.colors.newOrderChip, CytevelTheme.colors.onNewOrderChip)

@Composable
fun toneWarning(): StatusTone =
    StatusTone(CytevelTheme.colors.warningContainer, CytevelTheme.colors.onWarningContainer)

@Composable
private fun toneSuccess(): StatusTone =
    StatusTone(CytevelTheme.colors.successContainer, CytevelTheme.colors.onSuccessContainer)

@Composable
private fun toneNeutral(): StatusTone =
    StatusTone(MaterialTheme.colorScheme.surfaceVariant, MaterialTheme.colorScheme.onSurfaceVariant)

@Composable
private fun toneError(): StatusTone =
    StatusTone(MaterialTheme.colorScheme.errorContainer, MaterialTheme.colorScheme.onErrorContainer)

@StringRes
fun StoreStatus.labelRes(): Int = when (this) {
    StoreStatus.OPEN -> R.string.store_status_open
    StoreStatus.CLOSED -> R.string.store_status_closed
    StoreStatus.OUTSIDE_HOURS -> R.string.store_status_outside_hours
    StoreStatus.PENDING_APPROVAL -> R.string.store_status_pending_approval
}

@Composable
fun StoreStatus.tone(): StatusTone = when (this) {
    StoreStatus.OPEN -> toneSuccess()
    StoreStatus.CLOSED -> toneNeutral()
    StoreStatus.OUTSIDE_HOURS -> toneWarning()
    StoreStatus.PENDING_APPROVAL -> toneInfo()
}

/** Same colours as the dashboard's tiles: new, preparing (info), ready (warning). */
@Composable
fun OrderStatus.tone(): StatusTone = when (this) {
    OrderStatus.PENDING -> toneNew()
    OrderStatus.PREPARING -> toneInfo()
    OrderStatus.READY_FOR_PICKUP -> toneWarning()
    OrderStatus.DELIVERED -> toneSuccess()
    OrderStatus.CANCELLED -> toneError()
    else -> toneNeutral()
}
