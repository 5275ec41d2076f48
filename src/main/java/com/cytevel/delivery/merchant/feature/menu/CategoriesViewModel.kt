/*
 * Loads menu categories into a StateFlow and performs create, update, activate and delete calls
 * against the menu repository. Each mutation goes through run, which sets busy, sends a one-off
 * message through a channel, then calls load again so the list reflects the server. load also
 * rereads the current user's permissions, so the can flags follow whoever is signed in at each
 * refresh.
 */
package com.cytevel.delivery.merchant.feature.menu

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.core.common.ErrorMessageMapper
import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.core.common.fieldError
import com.cytevel.delivery.merchant.domain.model.CategoryInput
import com.cytevel.delivery.merchant.domain.model.MenuCategory
import com.cytevel.delivery.merchant.domain.model.Permissions
import com.cytevel.delivery.merchant.domain.repository.AuthRepository
import com.cytevel.delivery.merchant.domain.repository.MenuRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Catalog category management. */
@HiltViewModel
class CategoriesViewModel @Inject constructor(
    private val repository: MenuRepository,
    private val authRepository: AuthRepository,
) : ViewModel() {

    /**
     * Single source of screen state; every change goes through update so concurrent coroutines
     * don't overwrite each other's fields.
     */
    private val _uiState = MutableStateFlow(CategoriesUiState())
    val uiState: StateFlow<CategoriesUiState> = _uiState.asStateFlow()

    /**
     * Buffered so messages sent before the UI collects are queued, not dropped; receiveAsFlow
     * hands each message to one collector only once.
     */
    private val _messages = Channel<UiText>(Channel.BUFFERED)
    val messages: Flow<UiText> = _messages.receiveAsFlow()

    init {
        load()
    }

    /** Full list, non-platform categories first, then by sort order. */
    fun load() {
        // Read once per load; a null user makes every permission flag false.
        val me = authRepository.currentUser.value
        _uiState.update {
            // isLoading is true only when no list exists yet, so a refresh keeps the current list
            // visible instead of showing a spinner.
            it.copy(
                isLoading = it.categories == null,
                error = null,
                canCreate = me?.can(Permissions.CATEGORY_CREATE) == true,
                canUpdate = me?.can(Permissions.CATEGORY_UPDATE) == true,
                canDelete = me?.can(Permissions.CATEGORY_DELETE) == true,
            )
        }
        viewModelScope.launch {
            // The error is cleared before the request, so a failed refresh shows its own error
            // while keeping any earlier list.
            when (val result = repository.categories()) {
                is AppResult.Success -> _uiState.update {
                    it.copy(
                        isLoading = false,
                        categories = result.data.sortedWith(
                            compareBy({ c -> c.isPlatformCategory }, { c -> c.sortOrder }),
                        ),
                    )
                }
                is AppResult.Failure -> _uiState.update {
                    it.copy(isLoading = false, error = ErrorMessageMapper.toUiText(result.error))
                }
            }
        }
    }

    fun create(input: CategoryInput) = run(R.string.category_created) { repository.createCategory(input) }

    fun update(category: MenuCategory, input: CategoryInput) =
        run(R.string.category_saved) { repository.updateCategory(category.id, input) }

    fun setActive(category: MenuCategory, active: Boolean) =
        run(R.string.category_saved) { repository.setCategoryActive(category.id, active) }

    fun delete(category: MenuCategory) =
        run(R.string.category_deleted) { repository.deleteCategory(category.id) }

    /**
     * A call made while busy is ignored silently, so only one mutation runs at a time.
     */
    private fun run(successMessage: Int, block: suspend () -> AppResult<*>) {
        if (_uiState.value.busy) return
        _uiState.update { it.copy(busy = true) }
        viewModelScope.launch {
            val result = block()
            // busy is cleared before the message and reload, so the reload itself doesn't block a
            // next action.
            _uiState.update { it.copy(busy = false) }
            _messages.send(
                when (result) {
                    is AppResult.Success -> UiText.Res(successMessage)
                    is AppResult.Failure ->
                        (result.error.fieldError("slug") ?: ErrorMessageMapper.toUiText(result.error))
                },
            )
            // Reloads after both success and failure, since a failed call may still have changed
            // server data.
            load()
        }
    }
}
