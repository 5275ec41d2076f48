package com.cytevel.delivery.merchant.core.common

import com.cytevel.delivery.merchant.R

/** Maps an [AppError] to user-facing text: the server's `error_code` first, then the status. */
object ErrorMessageMapper {

    fun toUiText(error: AppError): UiText = UiText.Res(
        when (error) {
            is AppError.Http -> codeMessage(error.code) ?: statusMessage(error.status)
            AppError.NoConnection -> R.string.error_no_connection
            AppError.Unreachable -> R.string.error_unreachable
            AppError.Timeout -> R.string.error_timeout
            is AppError.Unexpected -> R.string.error_unexpected
        },
    )

    private fun codeMessage(code: String?): Int? = when (code) {
        "invalid_credentials" -> R.string.error_invalid_credentials
        "not_merchant_account" -> R.string.error_not_merchant
        "no_restaurant_context" -> R.string.error_no_restaurant
        "account_inactive" -> R.string.error_account_inactive
        "token_expired", "token_revoked", "token_invalid", "token_blacklisted",
        "token_refresh_failed", "user_not_found", "unauthenticated",
        -> R.string.error_session_expired
        "invalid_order_transition" -> R.string.error_order_already_updated
        "order_transition_forbidden" -> R.string.error_order_transition_forbidden
        "cancel_reason_required" -> R.string.error_cancel_reason_required
        "category_in_use" -> R.string.error_category_in_use
        "cannot_remove_owner" -> R.string.error_cannot_remove_owner
        "payment_required" -> R.string.error_payment_required
        "restaurant_closed" -> R.string.error_restaurant_closed
        "restaurant_not_active" -> R.string.error_restaurant_not_active
        "invalid_reset_token" -> R.string.error_invalid_reset_token
        "maintenance" -> R.string.error_maintenance
        else -> null
    }

    private fun statusMessage(status: Int): Int = when (status) {
        400 -> R.string.error_bad_request
        401 -> R.string.error_session_expired
        402 -> R.string.error_payment_required
        403 -> R.string.error_forbidden
        404 -> R.string.error_not_found
        409 -> R.string.error_conflict
        422 -> R.string.error_validation
        429 -> R.string.error_too_many_requests
        503 -> R.string.error_maintenance
        in 500..599 -> R.string.error_server
        else -> R.string.error_unexpected
    }
}
