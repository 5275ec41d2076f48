/*
 * Holds everything one menu item screen shows: the loaded item, category and option group lists,
 * permission flags, raw form text, a pending image, errors and busy flags. Every field has a
 * default, so an empty constructor gives a loading state with blank fields.
 */
package com.cytevel.delivery.merchant.feature.menu

import android.net.Uri
import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.domain.model.MenuCategory
import com.cytevel.delivery.merchant.domain.model.MenuItem
import com.cytevel.delivery.merchant.domain.model.OptionGroup

data class MenuItemUiState(
    val item: MenuItem? = null,
    val isNew: Boolean = false,
    val categories: List<MenuCategory> = emptyList(),
    val allGroups: List<OptionGroup> = emptyList(),
    val isLoading: Boolean = true,
    val error: UiText? = null,

    // --- permissions ---
    val canEdit: Boolean = false,
    val canToggle: Boolean = false,
    val canDelete: Boolean = false,

    // --- form fields ---
    val nameTh: String = "",
    val nameEn: String = "",
    val nameLo: String = "",
    val description: String = "",
    val price: String = "",
    val discountPrice: String = "",
    val costPrice: String = "",
    val categoryId: String? = null,
    val isRecommended: Boolean = false,
    val prepTime: String = "",
    val sortOrder: String = "0",
    val publishNow: Boolean = true,

    // --- image ---
    val pendingImage: Uri? = null,
    val isUploadingImage: Boolean = false,

    // --- errors ---
    val fieldErrors: Map<String, UiText> = emptyMap(),
    val formError: UiText? = null,

    val isSaving: Boolean = false,
    val isBusy: Boolean = false,
) {
    /** All option groups, less those already linked to the item. */
    val attachableGroups: List<OptionGroup>
        get() = run {
            // When item is null, linked is empty and every group counts as attachable.
            val linked = item?.optionGroups.orEmpty()
            // Groups match by id alone, so if allGroups holds A, B and C and the item links B, the
            // result is A and C; this is recomputed on each read.
            allGroups.filter { g -> linked.none { it.id == g.id } }
        }
}
