/*
 * Unit tests, run with no activity, for the order action policy, the use case that performs an
 * action, and the dashboard counts. The policy is given an order, a user, the store-open flag and
 * the online flag. The use case is given a FakeOrders repository that returns one fixed result for
 * perform and another for order, which serves as the reload after a 409. The order helper builds a
 * cash order with id 7, where only the fields under test vary.
 */
package com.cytevel.delivery.merchant.feature.orders

import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.common.AppError
import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.domain.model.BlockedReason
import com.cytevel.delivery.merchant.domain.model.Order
import com.cytevel.delivery.merchant.domain.model.OrderAction
import com.cytevel.delivery.merchant.domain.model.OrderActionPolicy
import com.cytevel.delivery.merchant.domain.model.OrderStatus
import com.cytevel.delivery.merchant.domain.model.Pricing
import com.cytevel.delivery.merchant.domain.model.User
import com.cytevel.delivery.merchant.domain.repository.OrderRepository
import com.cytevel.delivery.merchant.domain.usecase.OrderActionOutcome
import com.cytevel.delivery.merchant.domain.usecase.PerformOrderActionUseCase
import com.cytevel.delivery.merchant.feature.dashboard.OrderCounts
import com.cytevel.delivery.merchant.feature.dashboard.toCounts
import java.math.BigDecimal
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class OrderActionRulesTest {
    /**
     * These are the permission names the owner holds, and a test removes one to drop an action.
     */
    private val all = setOf("order.confirm", "order.update_status", "order.cancel")
    private val owner = User("1", "Owner", null, null, null, null, listOf(User.ROLE_OWNER), all)

    @Test
    fun thePolicyKeepsOfferedPermittedActionsAndGivesOneBlockedReason() {
        val pending = order(OrderStatus.PENDING, "confirmed", "cancelled")
        // A null user gets no actions, even with the store open and online.
        assertTrue(OrderActionPolicy.actionsFor(pending, null, true, true).isEmpty())
        // The server's set decides; a missing permission drops the action instead of blocking it.
        val noCancel = owner.copy(permissions = all - "order.cancel")
        // Without order.cancel, only confirm is left of the two offered transitions.
        assertEquals(listOf(OrderAction.CONFIRM), OrderActionPolicy.actionsFor(pending, noCancel, true, true).map { it.action })
        // A closed store blocks only confirming; offline blocks everything and wins over closed.
        assertEquals(
            listOf(BlockedReason.RESTAURANT_CLOSED, null),
            OrderActionPolicy.actionsFor(pending, owner, false, true).map { it.blockedReason },
        )
        // A null store state blocks nothing.
        assertEquals(listOf(null, null), OrderActionPolicy.actionsFor(pending, owner, null, true).map { it.blockedReason })
        assertEquals(
            listOf(BlockedReason.OFFLINE, BlockedReason.OFFLINE),
            OrderActionPolicy.actionsFor(pending, owner, false, false).map { it.blockedReason },
        )
        // A prepaid order may be confirmed before payment, but not prepared.
        val unpaid = order(OrderStatus.CONFIRMED, "preparing", method = "promptpay", payment = "pending")
        // A promptpay order with payment pending gets AWAITING_PAYMENT on its preparing action.
        assertEquals(BlockedReason.AWAITING_PAYMENT, OrderActionPolicy.actionsFor(unpaid, owner, true, true).single().blockedReason)
        val paid = unpaid.copy(paymentStatus = Order.PAYMENT_PAID)
        // Once the order is paid, the same single action is enabled.
        assertTrue(OrderActionPolicy.actionsFor(paid, owner, true, true).single().enabled)
    }

    @Test
    fun aStaleOrForbiddenTransitionReloadsTheOrderAndKeepsTheRejectionMessage() = runBlocking {
        val latest = order(OrderStatus.CANCELLED)
        // perform fails with invalid_order_transition and the reload succeeds, so the outcome is
        // Stale with the reloaded order and the already-updated message.
        val stale = PerformOrderActionUseCase(FakeOrders(http("invalid_order_transition"), AppResult.Success(latest)))
        assertEquals(
            OrderActionOutcome.Stale(latest, UiText.Res(R.string.error_order_already_updated)),
            stale(latest.id, OrderAction.CONFIRM),
        )
        // The reload failing still reports the forbidden transition, with no order.
        val forbidden = PerformOrderActionUseCase(FakeOrders(http("order_transition_forbidden"), AppResult.Failure(AppError.Timeout)))
        assertEquals(
            OrderActionOutcome.Stale(null, UiText.Res(R.string.error_order_transition_forbidden)),
            forbidden(latest.id, OrderAction.START_PREPARING),
        )
        // request_in_progress yields null rather than an outcome.
        assertNull(PerformOrderActionUseCase(FakeOrders(http("request_in_progress"))).invoke("1", OrderAction.CONFIRM))
        // Any other failure becomes Failed with its own message, which here is the timeout text.
        assertEquals(
            OrderActionOutcome.Failed(UiText.Res(R.string.error_timeout)),
            PerformOrderActionUseCase(FakeOrders(AppResult.Failure(AppError.Timeout))).invoke("1", OrderAction.CONFIRM),
        )
        // On success, the order that perform returned comes back in Done together with the
        // action's done message.
        val done = PerformOrderActionUseCase(FakeOrders(AppResult.Success(latest))).invoke("1", OrderAction.MARK_READY)
        assertEquals(OrderActionOutcome.Done(latest, UiText.Res(R.string.order_action_ready_done)), done)
    }

    @Test
    fun toCountsCountsEachBoardStageAndAllOnTheWayStatusesTogether() {
        // Every status appears once, plus an extra PENDING and DELIVERING. That makes pending 2,
        // and onTheWay 4 includes the extra DELIVERING.
        val statuses = OrderStatus.entries + OrderStatus.PENDING + OrderStatus.DELIVERING
        assertEquals(OrderCounts(pending = 2, confirmed = 1, preparing = 1, ready = 1, onTheWay = 4), statuses.map { order(it) }.toCounts())
        // An empty list gives OrderCounts with its default values.
        assertEquals(OrderCounts(), emptyList<Order>().toCounts())
    }

    /**
     * Builds a 409 carrying the given error code, the failure the use case turns into a Stale
     * outcome or into null.
     */
    private fun http(code: String) = AppResult.Failure(AppError.Http(409, code))

    /**
     * orderResult defaults to a timeout, so a reload fails unless a test supplies a result.
     */
    private class FakeOrders(
        val performResult: AppResult<Order>,
        val orderResult: AppResult<Order> = AppResult.Failure(AppError.Timeout),
    ) : OrderRepository {
        override val activeOrders = MutableStateFlow<List<Order>?>(null)
        // error throws, so a test fails if the use case calls a member these tests do not expect.
        override suspend fun refreshActive() = error("not used")
        override suspend fun history(status: OrderStatus?, date: LocalDate?, page: Int) = error("not used")
        override suspend fun order(id: String) = orderResult
        override suspend fun perform(orderId: String, action: OrderAction, reason: String?) = performResult
    }

    /**
     * The vararg actions become availableActions, pricing is all zeros, and cash is the default
     * payment method.
     */
    private fun order(status: OrderStatus, vararg actions: String, method: String = Order.METHOD_CASH, payment: String = "pending") = Order(
        id = "7", number = "A-000007", status = status, statusLabel = null, paymentStatus = payment, paymentMethod = method,
        paymentMethodLabel = null, customerName = null, customerPhone = null, deliveryAddress = null, items = emptyList(),
        pricing = Pricing("THB", BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO),
        settlement = null, estimatedPrepMinutes = null, customerNote = null, cancelReason = null, cancelledByRole = null,
        rider = null, history = emptyList(), availableActions = actions.toSet(), placedAt = null, timestamps = emptyMap(),
    )
}
