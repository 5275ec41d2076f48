/*
 * Loads a restaurant's weekly business hours into editable screen state, applies the merchant's
 * edits and saves them. On creation it shows any cached restaurant at once, then refreshes and
 * applies the fresh data only if nothing has been edited yet. Every edit goes through `editDay` or
 * `copyToAll`, and each of them marks the state dirty. `save` sends the days and refills the state
 * from the server's reply. Results are reported through the one-shot `messages` channel.
 */
package com.cytevel.delivery.merchant.feature.store

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.core.common.ErrorMessageMapper
import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.domain.model.Permissions
import com.cytevel.delivery.merchant.domain.model.Restaurant
import com.cytevel.delivery.merchant.domain.repository.AuthRepository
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
class BusinessHoursViewModel @Inject constructor(
    private val repository: RestaurantRepository,
    private val authRepository: AuthRepository,
) : ViewModel() {

    /**
     * Every change goes through `update`, so the refresh coroutine, the save coroutine and UI
     * edits each change only their own fields.
     */
    private val _uiState = MutableStateFlow(BusinessHoursUiState())
    val uiState: StateFlow<BusinessHoursUiState> = _uiState.asStateFlow()

    /**
     * Messages are buffered and each one is received once, so, unlike state, a notice is not shown
     * again to a new collector.
     */
    private val _messages = Channel<UiText>(Channel.BUFFERED)
    val messages: Flow<UiText> = _messages.receiveAsFlow()

    init {
        repository.restaurant.value?.let(::fill)
        viewModelScope.launch {
            when (val result = repository.refresh()) {
                is AppResult.Success ->
                    if (!_uiState.value.dirty) {
                        fill(result.data)
                    }
                is AppResult.Failure -> _uiState.update {
                    it.copy(isLoading = false, error = ErrorMessageMapper.toUiText(result.error))
                }
            }
        }
    }

    private fun fill(restaurant: Restaurant) {
        val (days, fallback) = toSchedule(restaurant.businessHours, null, null)
        _uiState.update {
            it.copy(
                days = days,
                usesFallback = fallback,
                isLoading = false,
                canEdit = authRepository.currentUser.value?.can(Permissions.RESTAURANT_UPDATE) == true,
            )
        }
    }

    /**
     * Only the day whose `dayOfWeek` matches is changed. An unknown day leaves the list as it was
     * but still sets dirty.
     */
    private fun editDay(dayOfWeek: Int, edit: (DaySchedule) -> DaySchedule) {
        _uiState.update { state ->
            state.copy(
                dirty = true,
                days = state.days.map { if (it.dayOfWeek == dayOfWeek) edit(it) else it },
            )
        }
    }

    fun setClosed(day: Int, closed: Boolean) =
        editDay(day) { it.copy(isClosed = closed) }

    /** [opens] selects the range's opening (else closing) time. */
    fun setTime(day: Int, index: Int, opens: Boolean, time: String) = editDay(day) {
        // Only the range at `index` changes. Any other index leaves every range untouched.
        it.copy(
            ranges = it.ranges.mapIndexed { i, range ->
                if (i != index) {
                    range
                } else if (opens) {
                    range.copy(opensAt = time)
                } else {
                    range.copy(closesAt = time)
                }
            },
        )
    }

    fun addRange(day: Int) = editDay(day) {
        // At the cap, the day is returned unchanged.
        if (it.ranges.size >= MAX_RANGES_PER_DAY) {
            it
        } else {
            it.copy(
                ranges = it.ranges +
                    TimeRange(opensAt = it.ranges.lastOrNull()?.closesAt ?: "09:00", closesAt = "21:00"),
            )
        }
    }

    fun removeRange(day: Int, index: Int) = editDay(day) {
        // Each day keeps at least one range. An index outside the list removes nothing.
        if (it.ranges.size <= 1) {
            it
        } else {
            it.copy(ranges = it.ranges.filterIndexed { i, _ -> i != index })
        }
    }

    /** Copies one day's schedule to every day. */
    fun copyToAll(day: Int) {
        val source = _uiState.value.days.firstOrNull { it.dayOfWeek == day } ?: return
        _uiState.update {
            it.copy(
                dirty = true,
                days = it.days.map { d -> source.copy(dayOfWeek = d.dayOfWeek) },
            )
        }
    }

    fun save() {
        val current = _uiState.value
        // A second tap while a save is running is ignored.
        if (current.isSaving) {
            return
        }
        _uiState.update { it.copy(isSaving = true) }
        viewModelScope.launch {
            // Sends the days as they were when `save` was called.
            val result = repository.updateBusinessHours(current.days.toBusinessHours())
            // A failure keeps dirty set, so a later refresh can't discard the unsaved edits.
            _uiState.update { it.copy(isSaving = false, dirty = result is AppResult.Failure) }
            when (result) {
                is AppResult.Success -> {
                    // Success replaces the local days with the schedule the server returned.
                    fill(result.data)
                    _messages.send(UiText.Res(R.string.hours_saved))
                }
                is AppResult.Failure -> _messages.send(ErrorMessageMapper.toUiText(result.error))
            }
        }
    }
}
