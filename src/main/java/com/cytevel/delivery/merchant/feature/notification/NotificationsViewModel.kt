/*
 * Loads notifications page by page from the repository into one state flow and keeps read flags in
 * step. Construction starts a reset load, and refresh and loadMore both go through load, which
 * tracks a single job. A reset replaces the items, and paging appends to them. open marks an item
 * read locally before its request is sent, while markAllRead changes the list only after its
 * request succeeds.
 */
package com.cytevel.delivery.merchant.feature.notification

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.core.common.ErrorMessageMapper
import com.cytevel.delivery.merchant.domain.model.AppNotification
import com.cytevel.delivery.merchant.domain.repository.NotificationRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class NotificationsViewModel @Inject constructor(
    private val repository: NotificationRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(NotificationsUiState())
    val uiState: StateFlow<NotificationsUiState> = _uiState.asStateFlow()
    /** The running load, which a reset cancels so that no older page lands after the new first page. */
    private var loadJob: Job? = null
    init { load(reset = true) }

    /**
     * isRefreshing is set before load runs, and load clears it on both success and failure.
     */
    fun refresh() { _uiState.update { it.copy(isRefreshing = true) }; load(reset = true) }
    fun loadMore() { load(reset = false) }

    private fun load(reset: Boolean) {
        // This snapshot fixes the next page number before launch. For example, with page 2 loaded,
        // paging requests page 3.
        val current = _uiState.value
        // A reset always loads, in place of a running load; paging waits for a running load and
        // stops after the last page.
        if ((current.isLoading && !reset) || (!reset && !current.hasNext)) return
        if (reset) loadJob?.cancel()
        // isLoading is set synchronously, so a second loadMore made before the coroutine runs
        // returns early.
        _uiState.update { it.copy(isLoading = true, error = null) }
        loadJob = viewModelScope.launch {
            val page = if (reset) 1 else current.page + 1
            val result = repository.page(page)
            // A failure keeps the items and page unchanged, so the next loadMore asks for the same
            // page again.
            _uiState.update { state ->
                when (result) {
                    is AppResult.Success -> state.copy(items = if (reset) result.data.items else state.items + result.data.items, page = result.data.currentPage, hasNext = result.data.hasNextPage, isLoading = false, isRefreshing = false)
                    is AppResult.Failure -> state.copy(isLoading = false, isRefreshing = false, error = ErrorMessageMapper.toUiText(result.error))
                }
            }
        }
    }

    /**
     * Items already read are skipped. Otherwise the entry with a matching id is flipped in the
     * list before markRead is sent.
     */
    fun open(item: AppNotification) {
        if (item.isRead) return
        _uiState.update { state -> state.copy(items = state.items.map { if (it.id == item.id) it.copy(isRead = true) else it }) }
        viewModelScope.launch { repository.markRead(item.id) }
    }

    /**
     * If the request does not return Success, the state stays unchanged and no error is set.
     */
    fun markAllRead() {
        viewModelScope.launch { if (repository.markAllRead() is AppResult.Success) _uiState.update { state -> state.copy(items = state.items.map { it.copy(isRead = true) }) } }
    }
}
