package com.cytevel.delivery.merchant.domain.usecase

import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.common.AppError
import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.core.common.ErrorMessageMapper
import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.domain.model.OrderAction
import com.cytevel.delivery.merchant.domain.repository.OrderRepository
import javax.inject.Inject

/**
 * Performs a server-confirmed status action and resolves the repository result into the UI-facing
 * [OrderActionOutcome] set, removing the transport/error detail from the presentation layer.
 *
 * The server's own rules are the authority on legality; this use case never pre-validates a
 * transition against a local snapshot — it acts, then reports. "Another request is already in
 * progress" is reported as null.
 */
class PerformOrderActionUseCase @Inject constructor(
    private val repository: OrderRepository,
) {
    /**
     * Null only when the server reports another request already in progress; every other result
     * maps to Done, Stale or Failed.
     */
    suspend operator fun invoke(orderId: String, action: OrderAction, reason: String? = null): OrderActionOutcome? =
        when (val result = repository.perform(orderId, action, reason)) {
            is AppResult.Success -> OrderActionOutcome.Done(result.data, UiText.Res(successMessage(action)))
            is AppResult.Failure -> when (val error = result.error) {
                // A duplicate touch while one is in flight: not an error to show.
                is AppError.Http if error.code == REQUEST_IN_PROGRESS -> null

                is AppError.Http if error.code == INVALID_TRANSITION || error.code == TRANSITION_FORBIDDEN -> {
                    // The server rejected the transition — reload the order so the UI can converge
                    // to the authoritative state.
                    val latest = (repository.order(orderId) as? AppResult.Success)?.data
                    // latest is null when the reload fails, but the message still describes the
                    // original rejection, not the reload error.
                    OrderActionOutcome.Stale(latest, ErrorMessageMapper.toUiText(error))
                }

                else -> OrderActionOutcome.Failed(ErrorMessageMapper.toUiText(error))
            }
        }

    /**
     * Exhaustive when over OrderAction: a new action will not compile until it is given a success
     * string.
     */
    private fun successMessage(action: OrderAction): Int = when (action) {
        OrderAction.CONFIRM -> R.string.order_action_confirm_done
        OrderAction.START_PREPARING -> R.string.order_action_preparing_done
        OrderAction.MARK_READY -> R.string.order_action_ready_done
        OrderAction.CANCEL -> R.string.order_action_cancel_done
    }

    /**
     * Matched against AppError.Http.code and must equal the server's strings exactly; any other
     * code falls through to Failed.
     */
    private companion object {
        const val INVALID_TRANSITION = "invalid_order_transition"
        const val TRANSITION_FORBIDDEN = "order_transition_forbidden"
        const val REQUEST_IN_PROGRESS = "request_in_progress"
    }
}
