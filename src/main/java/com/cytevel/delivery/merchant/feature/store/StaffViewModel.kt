/*
 * Fetches the staff list from the repository into an observable UI state and removes staff members
 * on request. load runs at construction and again after every removal attempt, whether it
 * succeeded or failed. Loading results and errors are kept in the state. Removal outcomes are sent
 * as one-off messages instead.
 */
package com.cytevel.delivery.merchant.feature.store

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.core.common.ErrorMessageMapper
import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.domain.model.StaffMember
import com.cytevel.delivery.merchant.domain.repository.RestaurantRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class StaffViewModel @Inject constructor(
    private val repository: RestaurantRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(StaffUiState())
    val uiState: StateFlow<StaffUiState> = _uiState.asStateFlow()

    /**
     * The buffered channel lets send return without waiting while no collector is active.
     * receiveAsFlow hands each message to only one collector.
     */
    private val _messages = Channel<UiText>(Channel.BUFFERED)
    val messages: Flow<UiText> = _messages.receiveAsFlow()

    init { load() }

    fun load() {
        // Only show the loading state when nothing has been loaded yet.
        _uiState.update { it.copy(isLoading = it.staff == null, error = null) }
        viewModelScope.launch {
            when (val result = repository.staff()) {
                is AppResult.Success -> _uiState.update { it.copy(isLoading = false, staff = result.data) }
                is AppResult.Failure -> _uiState.update {
                    // copy keeps any previously loaded staff, so a failed refresh shows the error
                    // alongside the old list.
                    it.copy(isLoading = false, error = ErrorMessageMapper.toUiText(result.error))
                }
            }
        }
    }

    fun remove(member: StaffMember) {
        // The owner can't be removed, and only one removal runs at a time.
        if (_uiState.value.busy || member.isOwner) return
        // busy is set before launching, so a repeated call is rejected by the check above until
        // this removal finishes.
        _uiState.update { it.copy(busy = true) }
        viewModelScope.launch {
            val result = repository.removeStaff(member.id)
            _uiState.update { it.copy(busy = false) }
            _messages.send(
                when (result) {
                    is AppResult.Success -> UiText.Res(R.string.staff_removed, listOf(member.name))
                    is AppResult.Failure -> ErrorMessageMapper.toUiText(result.error)
                }
            )
            // Since staff is usually non-null by now, this reload clears error without showing the
            // loading state.
            load()
        }
    }
}
