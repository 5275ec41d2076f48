/*
 * Serves merchant orders from the remote API and keeps a shared in-memory board of active orders
 * that callers observe as a state flow. A watcher started at construction sets the board to null
 * on sign-out and fills it from the cached order DTOs on sign-in. refreshActive then replaces both
 * the cache and the board with a fresh fetch. Fetching one order and performing an action both
 * merge the returned order into the board through replaceActive, while history pages never touch
 * it. Only refreshActive writes the cache, so single-order changes stay in memory until the next
 * refresh.
 */
package com.cytevel.delivery.merchant.data.repository

import com.cytevel.delivery.merchant.core.common.AppError
import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.core.database.JsonCache
import com.cytevel.delivery.merchant.core.datastore.SessionStore
import com.cytevel.delivery.merchant.core.network.ApiCaller
import com.cytevel.delivery.merchant.data.mapper.toDomain
import com.cytevel.delivery.merchant.data.remote.api.MerchantApi
import com.cytevel.delivery.merchant.data.remote.dto.CancelOrderRequestDto
import com.cytevel.delivery.merchant.data.remote.dto.OrderDto
import com.cytevel.delivery.merchant.domain.model.Order
import com.cytevel.delivery.merchant.domain.model.OrderAction
import com.cytevel.delivery.merchant.domain.model.OrderStatus
import com.cytevel.delivery.merchant.domain.model.Page
import com.cytevel.delivery.merchant.domain.repository.OrderRepository
import java.time.LocalDate
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer

/**
 * Keeps the active order board in memory and in the JSON cache, reloading the
 * cached board whenever the signed-in user changes. Every mutation is guarded
 * by an in-flight set keyed on the order id, so a second request for the same
 * order while one is running is rejected with 409.
 */
@Singleton
class OrderRepositoryImpl @Inject constructor(
    private val api: MerchantApi,
    private val apiCaller: ApiCaller,
    private val cache: JsonCache,
    sessionStore: SessionStore,
    scope: CoroutineScope,
) : OrderRepository {

    /**
     * Null means no board is loaded, because no user is signed in or nothing is cached; an empty
     * list is a loaded board with no active orders.
     */
    private val _activeOrders = MutableStateFlow<List<Order>?>(null)
    override val activeOrders: StateFlow<List<Order>?> = _activeOrders.asStateFlow()

    /**
     * A concurrent key set, so add works as an atomic check-and-claim across coroutines.
     */
    private val inFlight = ConcurrentHashMap.newKeySet<String>()

    init {
        scope.launch {
            // Only a change of user id reloads the board, so a session update for the same user
            // does not overwrite fresher data with the cached list.
            sessionStore.session
                .map { it?.userId }
                .distinctUntilChanged()
                .collect { userId ->
                    _activeOrders.value = if (userId == null) {
                        null
                    } else {
                        // The cache holds DTOs that are mapped on read; a missing entry leaves the
                        // board null.
                        cache.get(JsonCache.KEY_ACTIVE_ORDERS, ORDERS_SERIALIZER)?.map { it.toDomain() }
                    }
                }
        }
    }

    override suspend fun refreshActive(): AppResult<List<Order>> {
        // Makes one request of up to ACTIVE_PAGE_SIZE orders and does not page, so the board holds
        // at most 100 orders.
        val result = apiCaller.data { api.orders(status = STATUS_ACTIVE, perPage = ACTIVE_PAGE_SIZE) }
        return when (result) {
            is AppResult.Failure -> result
            is AppResult.Success -> {
                // The raw DTO list is stored before mapping, in the form the session watcher reads
                // back.
                cache.put(JsonCache.KEY_ACTIVE_ORDERS, ORDERS_SERIALIZER, result.data)
                val orders = result.data.map { it.toDomain() }
                _activeOrders.value = orders
                AppResult.Success(orders)
            }
        }
    }

    override suspend fun history(
        status: OrderStatus?,
        date: LocalDate?,
        page: Int,
    ): AppResult<Page<Order>> {
        // Uses envelope rather than data so the paging meta survives; a null status or date is
        // sent as a null filter.
        val result = apiCaller.envelope { api.orders(status = status?.apiValue, date = date?.toString(), page = page) }
        return when (result) {
            is AppResult.Failure -> result
            is AppResult.Success -> {
                val env = result.data
                // Missing meta falls back to the requested page, no next page and an unknown
                // total; for example, page 3 without meta gives currentPage 3, hasNextPage false
                // and total null.
                AppResult.Success(
                    Page(
                        env.data.orEmpty().map { it.toDomain() },
                        env.meta?.currentPage ?: page,
                        env.meta?.hasNextPage == true,
                        env.meta?.total,
                    )
                )
            }
        }
    }

    override suspend fun order(id: String): AppResult<Order> {
        val result = apiCaller.data { api.order(id) }
        return when (result) {
            is AppResult.Failure -> result
            is AppResult.Success -> {
                val order = result.data.toDomain()
                replaceActive(order)
                AppResult.Success(order)
            }
        }
    }

    override suspend fun perform(orderId: String, action: OrderAction, reason: String?): AppResult<Order> {
        if (action == OrderAction.CANCEL && reason.isNullOrBlank()) {
            // A cancel needs a non-blank reason; reported as a value, not thrown.
            return AppResult.Failure(AppError.Http(422, "cancel_reason_required"))
        }
        // The claim is taken outside the try, so a rejected duplicate never reaches the finally
        // and cannot release the running request's claim.
        if (!inFlight.add(orderId)) {
            // A request for this order is already running.
            return AppResult.Failure(AppError.Http(409, REQUEST_IN_PROGRESS))
        }
        return try {
            val result = apiCaller.data {
                when (action) {
                    OrderAction.CONFIRM -> api.confirm(orderId)
                    OrderAction.START_PREPARING -> api.preparing(orderId)
                    OrderAction.MARK_READY -> api.ready(orderId)
                    // The non-null assertion holds because of the blank check above; the reason is
                    // trimmed before it is sent.
                    OrderAction.CANCEL -> api.cancel(orderId, CancelOrderRequestDto(reason!!.trim()))
                }
            }
            when (result) {
                is AppResult.Failure -> result
                is AppResult.Success -> {
                    val order = result.data.toDomain()
                    replaceActive(order)
                    AppResult.Success(order)
                }
            }
        } finally {
            // The claim is released on success, failure or a thrown exception, so the order is not
            // locked for good.
            inFlight.remove(orderId)
        }
    }

    /** Swap one order into the active board, dropping it if terminal; the board stays newest first. */
    private fun replaceActive(order: Order) {
        // An unloaded (null) board stays null, so a lone fetched order does not become a one-item
        // board. With a board of A (placedAt 5) and B (placedAt 3), a non-terminal update to B
        // gives [A, B], and a terminal B gives [A].
        _activeOrders.update { list ->
            list?.let {
                val others = it.filterNot { single -> single.id == order.id }
                if (order.status.isTerminal) others else (others + order).sortedByDescending { o -> o.placedAt }
            }
        }
    }

    companion object {
        const val ACTIVE_PAGE_SIZE = 100
        const val REQUEST_IN_PROGRESS = "request_in_progress"
        const val STATUS_ACTIVE = "active"
        private val ORDERS_SERIALIZER: KSerializer<List<OrderDto>> = ListSerializer(OrderDto.serializer())
    }
}
