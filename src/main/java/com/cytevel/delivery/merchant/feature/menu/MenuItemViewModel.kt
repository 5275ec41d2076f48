/*
 * Drives the menu item edit screen. It loads the user's permissions, the active categories, the
 * option groups and, for an existing item, the item itself into one MenuItemUiState flow, which
 * the screen reads and changes through update. save checks the form locally, then creates or saves
 * the item; after a create it uploads any pending image and publishes if asked, and in both cases
 * it records the returned id and reloads. The status, availability, option group and delete
 * actions share one isBusy guard, and each successful one except delete reloads the item. One-off
 * texts go out on messages, and closed fires once a delete succeeds.
 */
package com.cytevel.delivery.merchant.feature.menu

import android.net.Uri
import androidx.annotation.StringRes
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.core.common.ErrorMessageMapper
import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.core.common.fieldError
import com.cytevel.delivery.merchant.core.common.formMessage
import com.cytevel.delivery.merchant.core.utils.ImageKind
import com.cytevel.delivery.merchant.core.utils.ImageProcessor
import com.cytevel.delivery.merchant.core.utils.MoneyFormatter
import com.cytevel.delivery.merchant.domain.model.LocalizedName
import com.cytevel.delivery.merchant.domain.model.MenuItem
import com.cytevel.delivery.merchant.domain.model.MenuItemInput
import com.cytevel.delivery.merchant.domain.model.MenuPublishStatus
import com.cytevel.delivery.merchant.domain.model.OptionGroup
import com.cytevel.delivery.merchant.domain.model.OptionGroupAttachment
import com.cytevel.delivery.merchant.domain.model.Permissions
import com.cytevel.delivery.merchant.domain.repository.AuthRepository
import com.cytevel.delivery.merchant.domain.repository.MenuRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.math.BigDecimal
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class MenuItemViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: MenuRepository,
    private val authRepository: AuthRepository,
    private val imageProcessor: ImageProcessor,
) : ViewModel() {

    /** The item being edited, or null when creating a new one. */
    private var itemId: String? = savedStateHandle["id"]

    /**
     * isNew comes from the navigation argument when the view model is built. fill sets it to false
     * once an item is loaded, which covers the reload that follows a create.
     */
    private val _uiState = MutableStateFlow(MenuItemUiState(isNew = itemId == null))
    val uiState: StateFlow<MenuItemUiState> = _uiState.asStateFlow()

    /**
     * Each message reaches a single collector. BUFFERED lets send return without a collector
     * present until the default buffer fills.
     */
    private val _messages = Channel<UiText>(Channel.BUFFERED)
    val messages: Flow<UiText> = _messages.receiveAsFlow()

    /** Emits after the item is deleted. */
    private val _closed = Channel<Unit>(Channel.CONFLATED)
    /**
     * CONFLATED means send never suspends. A close signal therefore waits until the screen starts
     * collecting, and repeated signals collapse into one.
     */
    val closed: Flow<Unit> = _closed.receiveAsFlow()

    init {
        load()
    }

    /**
     * Called from init, after a successful save and after each successful busy action. The loading
     * flag is set and the old error cleared before the coroutine starts.
     */
    fun load() {
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            // The user is read once per load. With no user, every permission flag below ends up
            // false.
            val user = authRepository.currentUser.value
            // The permission depends on itemId, so after a create has set itemId the reload checks
            // MENU_UPDATE instead of MENU_CREATE.
            val canEdit = user?.can(if (itemId == null) Permissions.MENU_CREATE else Permissions.MENU_UPDATE) == true

            // A failed categories call gives an empty list, not an error. Inactive categories are
            // dropped before they reach the picker or the default choice.
            val categories = (repository.categories() as? AppResult.Success)?.data.orEmpty()
                .filter { it.isActive }
            // Option groups are fetched only when the user can both edit and view any group;
            // otherwise the list stays empty.
            val optionGroups = if (canEdit && user?.can(Permissions.OPTION_GROUP_VIEW_ANY) == true) {
                (repository.optionGroups() as? AppResult.Success)?.data.orEmpty()
            } else {
                emptyList()
            }

            _uiState.update {
                it.copy(
                    categories = categories,
                    allGroups = optionGroups,
                    canEdit = canEdit,
                    canToggle = user?.can(Permissions.MENU_TOGGLE_AVAILABILITY) == true,
                    canDelete = user?.can(Permissions.MENU_DELETE) == true,
                )
            }

            val id = itemId
            // A category the user already chose is kept. Otherwise the first non-platform category
            // is picked, then any category: for [platform A, merchant B] B is picked, and for
            // [platform A] A is. With no categories it stays null and validate reports
            // food_category_id.
            if (id == null) {
                // New item — default the category to the first merchant category.
                _uiState.update { state ->
                    state.copy(
                        isLoading = false,
                        categoryId = state.categoryId ?: categories.firstOrNull { !it.isPlatformCategory }?.id
                            ?: categories.firstOrNull()?.id,
                    )
                }
                return@launch
            }

            // On failure the form keeps its earlier values and only the error and loading flag
            // change.
            when (val result = repository.item(id)) {
                is AppResult.Success -> _uiState.update { fill(it, result.data) }
                is AppResult.Failure -> _uiState.update {
                    it.copy(isLoading = false, error = ErrorMessageMapper.toUiText(result.error))
                }
            }
        }
    }

    /** Maps a full [MenuItem] into the form fields. */
    private fun fill(state: MenuItemUiState, item: MenuItem): MenuItemUiState = state.copy(
        isLoading = false,
        item = item,
        isNew = false,
        nameTh = item.nameTranslations["th"] ?: item.name,
        nameEn = item.nameTranslations["en"].orEmpty(),
        nameLo = item.nameTranslations["lo"].orEmpty(),
        description = item.descriptionTranslations["th"] ?: item.description.orEmpty(),
        price = item.regularPrice.plain(),
        discountPrice = item.discountPrice?.plain().orEmpty(),
        costPrice = item.costPrice?.plain().orEmpty(),
        categoryId = item.categoryId,
        isRecommended = item.isRecommended,
        prepTime = item.preparationTime?.toString().orEmpty(),
        sortOrder = item.sortOrder.toString(),
    )

    /**
     * Every edit clears formError, but fieldErrors stay until the next validate or save failure
     * replaces them.
     */
    fun update(transform: MenuItemUiState.() -> MenuItemUiState) =
        _uiState.update { it.transform().copy(formError = null) }

    // region Save

    fun save() {
        // The state is captured once, so edits made while the request runs don't change which path
        // or input is used.
        val current = _uiState.value
        if (current.isSaving || !current.canEdit) return
        // validate has already published any field errors when it returns null.
        val input = validate(current) ?: return

        _uiState.update { it.copy(isSaving = true, fieldErrors = emptyMap()) }
        viewModelScope.launch {
            // The create or save path follows the item stored in state, not itemId.
            val result = if (current.item == null) {
                repository.create(input)
            } else {
                repository.save(current.item, input)
            }

            when (result) {
                is AppResult.Success -> {
                    if (current.item == null) {
                        // afterCreate finishes its upload and publish steps before isSaving is
                        // cleared below.
                        afterCreate(result.data, current)
                    } else {
                        _messages.send(UiText.Res(R.string.menu_saved))
                    }
                    // Re-fetch the saved item.
                    itemId = result.data.id
                    // isSaving is cleared before load() runs. itemId now holds the saved id, so
                    // after a create the reload fetches the new item instead of rebuilding an
                    // empty new-item form. The saved item goes into state at once, so a save
                    // tapped before the reload ends updates it instead of creating another.
                    _uiState.update { it.copy(isSaving = false, item = result.data) }
                    load()
                }
                is AppResult.Failure -> _uiState.update {
                    // Server errors are mapped per key in FORM_FIELDS and stored under the part
                    // before the dot. Both "name.th" and "name" land on "name", and toMap keeps
                    // the later one, so a "name" error wins.
                    it.copy(
                        isSaving = false,
                        fieldErrors = FORM_FIELDS.mapNotNull { field ->
                            result.error.fieldError(field)?.let { msg -> field.substringBefore('.') to msg }
                        }.toMap(),
                        formError = result.error.formMessage(FORM_FIELDS.toSet()),
                    )
                }
            }
        }
    }

    /**
     * After a brand-new item is created: run the deferred steps — the first image upload and the
     * optional publish. Both are best-effort; the item itself already exists regardless.
     */
    private suspend fun afterCreate(created: MenuItem, current: MenuItemUiState) {
        // Only an image picked before the save was tapped is uploaded.
        current.pendingImage?.let { uri ->
            val upload = imageProcessor.prepare(uri, ImageKind.FOOD)
            // A null result from prepare skips the upload and is reported the same way as a failed
            // upload.
            val result = upload?.let { repository.uploadImage(created.id, it) }
            if (result !is AppResult.Success) {
                _messages.send(UiText.Res(R.string.menu_image_upload_failed))
            }
        }
        // A failed publish only produces a message; the item stays created.
        if (current.publishNow) {
            when (val published = repository.setStatus(created.id, MenuPublishStatus.PUBLISHED)) {
                is AppResult.Success -> Unit
                is AppResult.Failure -> _messages.send(ErrorMessageMapper.toUiText(published.error))
            }
        }
        // The pending image is cleared now that the item exists; later picks go through pickImage
        // and upload at once.
        _uiState.update { it.copy(pendingImage = null) }
        // Sent last, so any upload or publish error appears before the created message.
        _messages.send(UiText.Res(R.string.menu_created))
    }

    /** Validates the form, publishing field errors; returns the write body or null when invalid. */
    private fun validate(current: MenuItemUiState): MenuItemInput? {
        // A null price means the text didn't parse.
        val price = MoneyFormatter.parse(current.price)
        val discount = current.discountPrice.takeIf { it.isNotBlank() }?.let { MoneyFormatter.parse(it) }
        val cost = current.costPrice.takeIf { it.isNotBlank() }?.let { MoneyFormatter.parse(it) }
        // A blank prep time is allowed and sent as null, while non-numeric text becomes null and
        // is flagged below.
        val prepTime = current.prepTime.trim().takeIf(String::isNotEmpty)?.toIntOrNull()
        // A blank sort order counts as 0.
        val sortOrder = current.sortOrder.trim().ifEmpty { "0" }.toIntOrNull()

        val errors = buildMap {
            if (current.nameTh.isBlank()) put("name", UiText.Res(R.string.menu_error_name_required))
            if (current.categoryId == null) put("food_category_id", UiText.Res(R.string.menu_error_category_required))
            // A price of zero is accepted; only negative or unparsable prices fail.
            if (price == null || price < BigDecimal.ZERO) put("price", UiText.Res(R.string.menu_error_price))
            // The discount must be strictly below the price and, like the price, not negative.
            // For example, price 100 with discount 100 is rejected. A discount is also rejected
            // whenever the price itself failed to parse.
            if (current.discountPrice.isNotBlank() &&
                (discount == null || price == null || discount < BigDecimal.ZERO || discount >= price)
            ) {
                put("discount_price", UiText.Res(R.string.menu_error_discount))
            }
            // The cost check reuses the price error text.
            if (current.costPrice.isNotBlank() && (cost == null || cost < BigDecimal.ZERO)) {
                put("cost_price", UiText.Res(R.string.menu_error_price))
            }
            // Both ends of 0..480 are accepted: 480 passes and 481 is rejected.
            if (current.prepTime.isNotBlank() && (prepTime == null || prepTime !in 0..480)) {
                put("preparation_time", UiText.Res(R.string.menu_error_prep_time))
            }
            // Allowed range is 0..99999 inclusive, so 100000 is rejected.
            if (sortOrder == null || sortOrder !in 0..99_999) {
                put("sort_order", UiText.Res(R.string.menu_error_sort_order))
            }
        }

        // The null checks repeat cases already in errors but let the compiler treat these values
        // as non-null for the constructor. The map replaces fieldErrors as a whole, which also
        // clears old entries.
        if (errors.isNotEmpty() || price == null || current.categoryId == null || sortOrder == null) {
            _uiState.update { it.copy(fieldErrors = errors) }
            return null
        }

        // The English and Lao names are sent as typed, even when empty.
        return MenuItemInput(
            name = LocalizedName(th = current.nameTh, en = current.nameEn, lo = current.nameLo),
            descriptionTh = current.description,
            categoryId = current.categoryId,
            price = price,
            discountPrice = discount,
            costPrice = cost,
            preparationTime = prepTime,
            sortOrder = sortOrder,
            isRecommended = current.isRecommended,
        )
    }

    // endregion

    // region Image

    /**
     * Uploads the picked image right away for an existing item, or keeps it to upload right after
     * a new item is created.
     */
    fun pickImage(uri: Uri) {
        val item = _uiState.value.item
        // With no item yet, the uri is only stored; a later pick replaces it, and afterCreate
        // uploads it.
        if (item == null) {
            _uiState.update { it.copy(pendingImage = uri) }
            return
        }
        // Uses its own flag, so an upload can overlap a save or a busy action but not another
        // upload.
        if (_uiState.value.isUploadingImage) return

        _uiState.update { it.copy(isUploadingImage = true) }
        viewModelScope.launch {
            // A null result means the image couldn't be read, so no request is made.
            val upload = imageProcessor.prepare(uri, ImageKind.FOOD)
            if (upload == null) {
                _uiState.update { it.copy(isUploadingImage = false) }
                _messages.send(UiText.Res(R.string.image_error_read))
                return@launch
            }

            val result = repository.uploadImage(item.id, upload)

            _uiState.update { state ->
                state.copy(
                    isUploadingImage = false,
                    item = if (result is AppResult.Success) {
                        // Only imageUrl changes, and it is copied onto the item currently in
                        // state, so a reload that finished meanwhile is kept.
                        state.item?.copy(imageUrl = result.data)
                    } else {
                        state.item
                    },
                )
            }
            // A failure shows the server's image field error when there is one, else the general
            // mapped error.
            _messages.send(
                when (result) {
                    is AppResult.Success -> UiText.Res(R.string.menu_image_saved)
                    is AppResult.Failure ->
                        result.error.fieldError("image") ?: ErrorMessageMapper.toUiText(result.error)
                },
            )
        }
    }

    // endregion

    // region Status & actions

    fun setStatus(status: MenuPublishStatus) = busy(R.string.menu_status_saved) {
        // it is the item id that busy read before launching.
        repository.setStatus(it, status)
    }

    /**
     * No success text here; the reload that follows shows the new availability.
     */
    fun setAvailability(available: Boolean) = busy(successMessage = null) {
        repository.setAvailability(it, available)
    }

    fun attachGroup(attachment: OptionGroupAttachment) = busy(R.string.menu_option_attached) {
        repository.attachOptionGroup(it, attachment)
    }

    fun detachGroup(group: OptionGroup) = busy(R.string.menu_option_detached) {
        repository.detachOptionGroup(it, group.id)
    }

    fun delete() {
        val item = _uiState.value.item ?: return
        // Shares isBusy with busy, so a delete can't start while a status, availability or option
        // group action is running.
        if (_uiState.value.isBusy) return
        _uiState.update { it.copy(isBusy = true) }
        viewModelScope.launch {
            val result = repository.delete(item.id)
            // The busy flag is cleared before any message is sent, whatever the result.
            _uiState.update { it.copy(isBusy = false) }
            when (result) {
                is AppResult.Success -> _messages.send(UiText.Res(R.string.menu_deleted, listOf(item.name)))
                is AppResult.Failure -> {
                    _messages.send(ErrorMessageMapper.toUiText(result.error))
                    return@launch
                }
            }
            // Reached only after a successful delete.
            _closed.send(Unit)
        }
    }

    /**
     * Runs a mutation on the current item, then re-fetches the item with [load] when it succeeds.
     */
    private fun busy(
        @StringRes successMessage: Int?,
        block: suspend (String) -> AppResult<*>,
    ) {
        // Does nothing for an unsaved item, since these actions need an id.
        val id = _uiState.value.item?.id ?: return
        if (_uiState.value.isBusy) return
        _uiState.update { it.copy(isBusy = true) }
        viewModelScope.launch {
            // The id captured above is used even if the state changes while the call runs.
            val result = block(id)
            _uiState.update { it.copy(isBusy = false) }
            when (result) {
                is AppResult.Success -> {
                    successMessage?.let { _messages.send(UiText.Res(it)) }
                    load()
                }
                is AppResult.Failure -> _messages.send(ErrorMessageMapper.toUiText(result.error))
            }
        }
    }

    // endregion

    private companion object {
        /**
         * Server error keys that are shown next to fields; the same set is passed to formMessage.
         */
        val FORM_FIELDS = listOf(
            "name.th", "name", "price", "discount_price", "cost_price",
            "food_category_id", "preparation_time", "sort_order",
        )
    }
}
