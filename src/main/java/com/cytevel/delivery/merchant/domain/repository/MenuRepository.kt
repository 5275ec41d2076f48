/*
 * Declares the menu management contract covering items, categories, option groups and their
 * choices, and the links between items and option groups. Apart from cachedItems, which returns a
 * nullable list without an AppResult, every operation suspends and reports success or failure
 * through AppResult. Most calls address items, categories, groups and options by String ids, while
 * update, save and renameCategory take the whole model object alongside the change.
 */
package com.cytevel.delivery.merchant.domain.repository

import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.domain.model.CategoryInput
import com.cytevel.delivery.merchant.domain.model.ImageUpload
import com.cytevel.delivery.merchant.domain.model.MenuCategory
import com.cytevel.delivery.merchant.domain.model.MenuItem
import com.cytevel.delivery.merchant.domain.model.MenuItemInput
import com.cytevel.delivery.merchant.domain.model.MenuItemUpdate
import com.cytevel.delivery.merchant.domain.model.MenuPublishStatus
import com.cytevel.delivery.merchant.domain.model.OptionChoice
import com.cytevel.delivery.merchant.domain.model.OptionGroup
import com.cytevel.delivery.merchant.domain.model.OptionGroupAttachment
import com.cytevel.delivery.merchant.domain.model.OptionGroupInput
import com.cytevel.delivery.merchant.domain.model.OptionInput

interface MenuRepository {
    /** Cached items. */
    suspend fun cachedItems(): List<MenuItem>?

    /** Items, optionally filtered by category, query and status. */
    suspend fun items(categoryId: String? = null, query: String? = null, status: MenuPublishStatus? = null): AppResult<List<MenuItem>>

    suspend fun item(id: String): AppResult<MenuItem>

    suspend fun create(input: MenuItemInput): AppResult<MenuItem>

    /**
     * Takes the current MenuItem together with a MenuItemUpdate, unlike save, which takes a full
     * MenuItemInput of form values.
     */
    suspend fun update(item: MenuItem, update: MenuItemUpdate): AppResult<MenuItem>

    /** Save form values for an item. */
    suspend fun save(item: MenuItem, input: MenuItemInput): AppResult<MenuItem>

    suspend fun setStatus(id: String, status: MenuPublishStatus): AppResult<MenuItem>

    /**
     * Returns the resulting availability as a Boolean rather than the whole item, unlike
     * setStatus.
     */
    suspend fun setAvailability(id: String, available: Boolean): AppResult<Boolean>

    suspend fun delete(id: String): AppResult<Unit>

    /** Upload an image and return its URL. */
    suspend fun uploadImage(id: String, image: ImageUpload): AppResult<String?>

    suspend fun categories(): AppResult<List<MenuCategory>>

    suspend fun createCategory(nameTh: String): AppResult<MenuCategory>

    /**
     * Overload of createCategory taking a full CategoryInput; the overload above takes only
     * nameTh.
     */
    suspend fun createCategory(input: CategoryInput): AppResult<MenuCategory>

    suspend fun updateCategory(id: String, input: CategoryInput): AppResult<MenuCategory>

    suspend fun renameCategory(category: MenuCategory, nameTh: String): AppResult<MenuCategory>

    suspend fun setCategoryActive(id: String, active: Boolean): AppResult<MenuCategory>

    suspend fun deleteCategory(id: String): AppResult<Unit>

    suspend fun optionGroups(): AppResult<List<OptionGroup>>

    suspend fun createOptionGroup(input: OptionGroupInput): AppResult<OptionGroup>

    suspend fun updateOptionGroup(id: String, input: OptionGroupInput): AppResult<OptionGroup>

    suspend fun deleteOptionGroup(id: String): AppResult<Unit>

    /**
     * Options are created under the group given by groupId, but updated and deleted by their own
     * id alone.
     */
    suspend fun createOption(groupId: String, input: OptionInput): AppResult<OptionChoice>

    suspend fun updateOption(id: String, input: OptionInput): AppResult<OptionChoice>

    suspend fun deleteOption(id: String): AppResult<Unit>

    /**
     * Attaching yields a list of option groups, while detachOptionGroup below yields only Unit.
     */
    suspend fun attachOptionGroup(itemId: String, attachment: OptionGroupAttachment): AppResult<List<OptionGroup>>

    suspend fun detachOptionGroup(itemId: String, groupId: String): AppResult<Unit>
}
