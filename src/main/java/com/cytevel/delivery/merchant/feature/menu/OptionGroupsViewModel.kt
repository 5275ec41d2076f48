/*
 * Drives the option-group screen by loading groups from the menu repository into a StateFlow,
 * together with create, update and delete permission flags taken from the current user. Every
 * group or option write goes through the shared run helper. That helper sets a busy flag that
 * blocks overlapping writes, sends the outcome as a one-shot message and then reloads the list.
 * The UI collects uiState for rendering and messages for transient notices.
 */
package com.cytevel.delivery.merchant.feature.menu

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.core.common.ErrorMessageMapper
import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.core.common.fieldError
import com.cytevel.delivery.merchant.domain.model.OptionChoice
import com.cytevel.delivery.merchant.domain.model.OptionGroup
import com.cytevel.delivery.merchant.domain.model.OptionGroupInput
import com.cytevel.delivery.merchant.domain.model.OptionInput
import com.cytevel.delivery.merchant.domain.model.Permissions
import com.cytevel.delivery.merchant.domain.repository.AuthRepository
import com.cytevel.delivery.merchant.domain.repository.MenuRepository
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

/**
 * Option groups a merchant attaches to menu items, and the options inside them.
 * Every save or delete reloads the list afterwards.
 */
@HiltViewModel
class OptionGroupsViewModel @Inject constructor(
    private val repository: MenuRepository,
    private val authRepository: AuthRepository,
) : ViewModel() {

    /**
     * Each change goes through update, so coroutines changing different fields don't overwrite
     * each other.
     */
    private val _uiState = MutableStateFlow(OptionGroupsUiState())
    val uiState: StateFlow<OptionGroupsUiState> = _uiState.asStateFlow()

    /**
     * The buffered channel holds messages sent while nothing is collecting. receiveAsFlow hands
     * each message to a single collector.
     */
    private val _messages = Channel<UiText>(Channel.BUFFERED)
    val messages: Flow<UiText> = _messages.receiveAsFlow()

    init { load() }

    fun load() {
        // Permissions are re-read from the current user on each load, and a null user turns all
        // three flags false.
        val me = authRepository.currentUser.value
        _uiState.update {
            // isLoading is true only while groups is still null, so a reload keeps the existing
            // list on screen instead of showing a spinner.
            it.copy(
                isLoading = it.groups == null, error = null,
                canCreate = me?.can(Permissions.OPTION_GROUP_CREATE) == true,
                canUpdate = me?.can(Permissions.OPTION_GROUP_UPDATE) == true,
                canDelete = me?.can(Permissions.OPTION_GROUP_DELETE) == true,
            )
        }
        viewModelScope.launch {
            // On failure, groups keeps its previous value, so a failed refresh shows the error
            // beside the old list.
            when (val result = repository.optionGroups()) {
                is AppResult.Success -> _uiState.update { it.copy(isLoading = false, groups = result.data) }
                is AppResult.Failure -> _uiState.update { it.copy(isLoading = false, error = ErrorMessageMapper.toUiText(result.error)) }
            }
        }
    }

    // ── Group CRUD ──────────────────────────────────────────────────

    fun saveGroup(group: OptionGroup?, input: OptionGroupInput) =
        run(R.string.option_group_saved) {
            // A null group means create; otherwise the group is updated by its id.
            if (group == null) repository.createOptionGroup(input)
            else repository.updateOptionGroup(group.id, input)
        }

    fun deleteGroup(group: OptionGroup) =
        run(R.string.option_group_deleted) { repository.deleteOptionGroup(group.id) }

    // ── Option CRUD (within a group) ────────────────────────────────

    fun saveOption(group: OptionGroup, option: OptionChoice?, input: OptionInput) =
        run(R.string.option_saved) {
            // A null option means create inside the group; otherwise the option is updated by its
            // own id.
            if (option == null) repository.createOption(group.id, input)
            else repository.updateOption(option.id, input)
        }

    fun deleteOption(option: OptionChoice) =
        run(R.string.option_deleted) { repository.deleteOption(option.id) }

    private fun run(successMessage: Int, block: suspend () -> AppResult<*>) {
        // Any call made while a write is in flight is dropped, not queued.
        if (_uiState.value.busy) return
        _uiState.update { it.copy(busy = true) }
        viewModelScope.launch {
            val result = block()
            _uiState.update { it.copy(busy = false) }
            // Field keys are checked in list order. For example, a failure carrying both
            // max_select and name.th errors shows the max_select one.
            _messages.send(
                when (result) {
                    is AppResult.Success -> UiText.Res(successMessage)
                    // Prefer the first field-specific validation error, else the generic message.
                    is AppResult.Failure -> listOf(
                        "min_select", "max_select", "name.th", "price_adjustment",
                    ).firstNotNullOfOrNull { result.error.fieldError(it) }
                        ?: ErrorMessageMapper.toUiText(result.error)
                },
            )
            // The list is reloaded after every write, whether it succeeded or failed, and only
            // after the message has been sent.
            load()
        }
    }
}
