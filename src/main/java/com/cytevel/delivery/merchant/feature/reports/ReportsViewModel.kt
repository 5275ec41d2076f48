/*
 * Drives a sales reports screen by keeping one state flow with the chosen date range, grouping,
 * currency and loaded report sections. Any change to range or grouping calls load, which fetches
 * the summary, sales and best sellers in parallel inside one cancellable job, then fetches the
 * daily report. setDailyDate fetches only the daily report, outside that job. Loading starts in
 * init only for a user holding the merchant report permission.
 */
package com.cytevel.delivery.merchant.feature.reports

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.core.common.ErrorMessageMapper
import com.cytevel.delivery.merchant.domain.model.Permissions
import com.cytevel.delivery.merchant.domain.model.SalesGrouping
import com.cytevel.delivery.merchant.domain.repository.AuthRepository
import com.cytevel.delivery.merchant.domain.repository.ReportRepository
import com.cytevel.delivery.merchant.domain.repository.RestaurantRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.Clock
import java.time.LocalDate
import java.time.ZoneId
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class ReportsViewModel @Inject constructor(
    private val repository: ReportRepository,
    authRepository: AuthRepository,
    restaurantRepository: RestaurantRepository,
    clock: Clock,
) : ViewModel() {
    private val zone = ZoneId.systemDefault()
    /**
     * today is fixed when this view model is built, in the system zone, so every preset range
     * stays relative to that date for its whole life.
     */
    private val today = LocalDate.now(clock.withZone(zone))

    private val _uiState: MutableStateFlow<ReportsUiState>
    private var loadJob: Job? = null
    val uiState: StateFlow<ReportsUiState>

    init {
        // A null user counts as not allowed.
        val allowed = authRepository.currentUser.value?.can(Permissions.REPORT_MERCHANT) == true
        // Falls back to "THB" while no restaurant is loaded.
        val currency = restaurantRepository.restaurant.value?.currency ?: "THB"
        val initial = ReportsUiState(allowed = allowed, dailyDate = today, currency = currency)
        val range = ReportPreset.LAST_7_DAYS.range(today)
        _uiState = MutableStateFlow(
            initial.copy(
                from = range.first,
                to = range.second,
                grouping = defaultGrouping(range.first, range.second),
            ),
        )
        uiState = _uiState.asStateFlow()
        // Without the permission no request is made and the state keeps the default seven-day
        // range.
        if (_uiState.value.allowed) load()
    }

    fun selectPreset(preset: ReportPreset) {
        // CUSTOM has no range of its own; custom dates arrive through setCustomRange, which sets
        // that preset itself.
        if (preset == ReportPreset.CUSTOM) return
        val range = preset.range(today)
        _uiState.update {
            it.copy(
                preset = preset,
                from = range.first,
                to = range.second,
                grouping = defaultGrouping(range.first, range.second),
            )
        }
        load()
    }

    fun setCustomRange(from: LocalDate, to: LocalDate) {
        // Replacing the range also replaces any grouping picked through setGrouping with the
        // default for the new span.
        _uiState.update {
            it.copy(
                preset = ReportPreset.CUSTOM,
                from = from,
                to = to,
                grouping = defaultGrouping(from, to),
            )
        }
        load()
    }

    fun setGrouping(grouping: SalesGrouping) {
        _uiState.update { it.copy(grouping = grouping) }
        load()
    }

    fun setDailyDate(date: LocalDate) {
        _uiState.update { it.copy(dailyDate = date) }
        // This runs in its own coroutine rather than in loadJob, so a later load does not cancel
        // it, and both may write daily.
        viewModelScope.launch { loadDaily() }
    }

    fun load() {
        // The range and grouping are read once here, so each request uses the values from when
        // load was called. An earlier load still running is cancelled, so only the latest range
        // writes the state.
        val current = _uiState.value
        _uiState.update { it.copy(isLoading = true, error = null) }
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // The three requests run at the same time; the state is updated only after all three
            // have finished.
            val summaryDeferred = async { repository.summary(current.from, current.to) }
            val salesDeferred = async { repository.sales(current.from, current.to, current.grouping) }
            val bestDeferred = async { repository.bestSellers(current.from, current.to) }
            val summary = summaryDeferred.await()
            val sales = salesDeferred.await()
            val best = bestDeferred.await()
            // Only the first failure in summary, sales, best order is shown: if sales and best
            // both fail, the sales error is mapped and the best sellers error is dropped. When all
            // three succeed, any earlier error is cleared.
            val firstError = listOf(summary, sales, best)
                .filterIsInstance<AppResult.Failure>()
                .firstOrNull()
                ?.error
            // Failed sections keep their previously loaded data.
            _uiState.update {
                it.copy(
                    summary = (summary as? AppResult.Success)?.data ?: it.summary,
                    sales = (sales as? AppResult.Success)?.data ?: it.sales,
                    bestSellers = (best as? AppResult.Success)?.data ?: it.bestSellers,
                    isLoading = false,
                    error = firstError?.let(ErrorMessageMapper::toUiText),
                )
            }
            // This runs inside loadJob after the range results are written, so a newer load
            // cancels it too.
            loadDaily()
        }
    }

    private suspend fun loadDaily() {
        // dailyDate is read when the call runs, so the latest selected day is fetched.
        when (val result = repository.daily(_uiState.value.dailyDate)) {
            is AppResult.Success -> _uiState.update { it.copy(daily = result.data) }
            is AppResult.Failure -> _uiState.update {
                // An existing error is kept, so a range failure from load stays visible; a daily
                // success leaves error untouched.
                it.copy(error = it.error ?: ErrorMessageMapper.toUiText(result.error))
            }
        }
    }
}
