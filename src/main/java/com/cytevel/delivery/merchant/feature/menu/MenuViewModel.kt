package com.cytevel.delivery.merchant.feature.menu

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.core.common.ErrorMessageMapper
import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.core.network.NetworkMonitor
import com.cytevel.delivery.merchant.domain.model.MenuItem
import com.cytevel.delivery.merchant.domain.model.MenuPublishStatus
import com.cytevel.delivery.merchant.domain.model.Permissions
import com.cytevel.delivery.merchant.domain.repository.AuthRepository
import com.cytevel.delivery.merchant.domain.repository.MenuRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class MenuViewModel @Inject constructor(
    private val repository: MenuRepository,
    authRepository: AuthRepository,
    networkMonitor: NetworkMonitor,
) : ViewModel() {

    private val local = MutableStateFlow(MenuUiState())

    /**
     * Permissions and the offline flag always come from the current user and network state,
     * overriding whatever local holds. WhileSubscribed(5_000) keeps the upstream alive for five
     * seconds after the last collector leaves, such as during a configuration change.
     */
    val uiState: StateFlow<MenuUiState> = combine(
        local,
        authRepository.currentUser,
        networkMonitor.isOnline(),
    ) { state, user, online ->
        state.copy(
            canToggle = user?.can(Permissions.MENU_TOGGLE_AVAILABILITY) == true,
            canEdit = user?.can(Permissions.MENU_UPDATE) == true,
            canCreate = user?.can(Permissions.MENU_CREATE) == true,
            canManageCategories = user?.can(Permissions.CATEGORY_CREATE) == true,
            canViewOptionGroups = user?.can(Permissions.OPTION_GROUP_VIEW_ANY) == true,
            isOffline = !online,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), MenuUiState())

    /**
     * Buffered so one-off messages sent with no collector attached wait in the channel.
     * receiveAsFlow delivers each message to one collector only.
     */
    private val _messages = Channel<UiText>(Channel.BUFFERED)
    val messages: Flow<UiText> = _messages.receiveAsFlow()

    private companion object {
        const val SEARCH_DEBOUNCE_MS = 400L
    }

    // In-flight search debounce job: cancelled on every keystroke so only the
    // final (still-typing-free) query hits the network — no request storm.
    private var searchJob: Job? = null

    // The running list load: each load() cancels it, so an answer for older filters never
    // replaces the list for the current ones.
    private var loadJob: Job? = null

    init {
        loadCategories()
        load()
    }

    private fun loadCategories() {
        viewModelScope.launch {
            // Category list failure silently leaves the categories empty — non-blocking;
            // the item list itself is what matters, so we don't surface a banner for this.
            (repository.categories() as? AppResult.Success)?.data?.let { c ->
                local.update { it.copy(categories = c) }
            }
        }
    }

    private var resumedOnce = false

    // Re-reads categories + items on resume. The skipped first resume is deliberate: init{} already
    // loaded this data, so re-fetching on the first ON_RESUME would just fetch it twice.
    fun onResume() {
        if (!resumedOnce) {
            resumedOnce = true
            return
        }
        loadCategories()
        load()
    }

    fun refresh() {
        // isRefreshing is cleared by load() on both success and failure.
        local.update { it.copy(isRefreshing = true) }
        load()
    }

    fun selectCategory(id: String?) {
        local.update { it.copy(selectedCategoryId = id) }
        load()
    }

    fun selectStatus(status: MenuPublishStatus?) {
        local.update { it.copy(statusFilter = status) }
        load()
    }

    fun onQueryChange(query: String) {
        // The query is stored at once so the field shows every keystroke, while the fetch waits
        // for the debounce.
        local.update { it.copy(query = query) }
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            delay(SEARCH_DEBOUNCE_MS)
            load()
        }
    }

    private fun load() {
        // The filters are read once here, so the request uses the category, query and status as
        // they stood when load() was called, not any changed while it runs.
        val current = local.value
        // The full-screen loading flag is set only while no list has arrived yet. Refreshes and
        // filter changes keep the current rows on screen.
        local.update { it.copy(isLoading = it.items == null, error = null) }
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            when (val result = repository.items(current.selectedCategoryId, current.query, current.statusFilter)) {
                is AppResult.Success -> local.update {
                    it.copy(items = result.data, isLoading = false, isRefreshing = false, fromCache = false)
                }
                is AppResult.Failure -> {
                    // Only fall back to cached items for the unfiltered, search-free default view;
                    // filtered or searched fetches just show the error.
                    val isUnfiltered = current.selectedCategoryId == null && current.query.isBlank() && current.statusFilter == null
                    val cachedItems = if (isUnfiltered) repository.cachedItems() else null
                    local.update {
                        it.copy(
                            items = it.items ?: cachedItems,
                            isLoading = false,
                            isRefreshing = false,
                            error = ErrorMessageMapper.toUiText(result.error),
                            fromCache = it.items == null && cachedItems != null,
                        )
                    }
                }
            }
        }
    }

    fun setAvailability(item: MenuItem, available: Boolean) {
        // Ignores a second toggle for an item whose request is still running, so two requests for
        // one item never overlap.
        if (item.id in local.value.toggling) return

        // Optimistic swap before the round-trip returns; revert in the failure branch
        // rather than reloading the whole list.
        local.update {
            it.copy(
                items = it.items?.replace(item.id) { i -> i.copy(isAvailable = available) },
                toggling = it.toggling + item.id,
            )
        }
        viewModelScope.launch {
            val result = repository.setAvailability(item.id, available)
            // On success the server's returned availability is applied, which may differ from the
            // requested value.
            local.update { state ->
                state.copy(
                    items = when (result) {
                        is AppResult.Success -> state.items?.replace(item.id) { i -> i.copy(isAvailable = result.data) }
                        // Revert to the availability the item had when the toggle started.
                        is AppResult.Failure -> state.items?.replace(item.id) { i -> i.copy(isAvailable = item.isAvailable) }
                    },
                    toggling = state.toggling - item.id,
                )
            }
            _messages.send(
                when (result) {
                    is AppResult.Success -> UiText.Res(
                        if (result.data) R.string.menu_marked_available else R.string.menu_marked_sold_out,
                        listOf(item.name),
                    )
                    is AppResult.Failure -> ErrorMessageMapper.toUiText(result.error)
                },
            )
            // Reload so the filters and the other rows reflect the change.
            if (result is AppResult.Success) load()
        }
    }
}
