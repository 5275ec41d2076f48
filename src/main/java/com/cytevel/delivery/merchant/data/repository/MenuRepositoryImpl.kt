/*
 * Adapts the merchant menu API to the domain repository. Each method wraps one MerchantApi call in
 * apiCaller.data or apiCaller.unit and maps the returned DTOs to domain models through
 * AppResult.map. Request bodies are built as JSON objects in one of two forms: partial patches
 * that carry only the fields being changed, or full payloads from the private toJson helpers at
 * the end of the class. Categories and the unfiltered menu are written to JsonCache on success.
 * Only categories fall back to that cache when the call fails; the cached menu is read through
 * cachedItems alone.
 */
package com.cytevel.delivery.merchant.data.repository

import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.core.database.JsonCache
import com.cytevel.delivery.merchant.core.network.ApiCaller
import com.cytevel.delivery.merchant.data.mapper.toDomain
import com.cytevel.delivery.merchant.data.remote.api.MerchantApi
import com.cytevel.delivery.merchant.data.remote.dto.FoodCategoryDto
import com.cytevel.delivery.merchant.data.remote.dto.FoodItemDto
import com.cytevel.delivery.merchant.data.remote.dto.MenuStatusRequestDto
import com.cytevel.delivery.merchant.data.remote.dto.OptionGroupDto
import com.cytevel.delivery.merchant.data.remote.dto.ToggleAvailabilityRequestDto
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
import com.cytevel.delivery.merchant.domain.repository.MenuRepository
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One shared instance is injected. It holds only the api, the caller and the cache, and keeps no
 * mutable state of its own, so concurrent calls share nothing but the cache.
 */
@Singleton
class MenuRepositoryImpl @Inject constructor(
    private val api: MerchantApi,
    private val apiCaller: ApiCaller,
    private val cache: JsonCache,
) : MenuRepository {

    /**
     * Sends the status's apiValue rather than the enum name and returns the item as the server
     * reports it after the change.
     */
    override suspend fun setStatus(id: String, status: MenuPublishStatus): AppResult<MenuItem> =
        apiCaller.data { api.setMenuStatus(id, MenuStatusRequestDto(status.apiValue)) }
            .map { it.toDomain() }

    /**
     * Builds a partial patch: a field whose update value is null is left out of the body entirely,
     * so the server keeps its current value. Only the discount has an explicit way to be cleared.
     */
    override suspend fun update(
        item: MenuItem, update: MenuItemUpdate,
    ): AppResult<MenuItem> =
        apiCaller.data {
            // Name and description pass the item's existing translations to translations together
            // with the new Thai text. When clearDiscountPrice is set, it wins over any
            // discountPrice in the same update.
            api.updateMenuItem(item.id, buildJsonObject {
                update.nameTh?.let { put("name", translations(item.nameTranslations, it)) }
                update.descriptionTh?.let { put("description", translations(item.descriptionTranslations, it)) }
                update.categoryId?.let { put("food_category_id", it) }
                // toPlainString keeps decimals out of exponent form, so a price of 1E+2 is sent as
                // "100".
                update.price?.let { put("price", it.toPlainString()) }
                // Explicit JSON null clears a discount.
                if (update.clearDiscountPrice) put("discount_price", JsonNull)
                else update.discountPrice?.let { put("discount_price", it.toPlainString()) }
                update.isRecommended?.let { put("is_recommended", it) }
                update.preparationTime?.let { put("preparation_time", it) }
            })
        }.map { it.toDomain() }

    /**
     * A failed call still returns Success when an earlier response was cached, and the caller gets
     * no sign that the list came from the cache. The original failure is returned only when the
     * cache has nothing.
     */
    override suspend fun categories(): AppResult<List<MenuCategory>> =
        when (val result = apiCaller.data { api.categories() }) {
            is AppResult.Success -> {
                cache.put(JsonCache.KEY_CATEGORIES, CATEGORIES_SERIALIZER, result.data)
                AppResult.Success(result.data.map { it.toDomain() })
            }
            // On failure, fall back to the cached categories if there are any.
            is AppResult.Failure ->
                cache.get(JsonCache.KEY_CATEGORIES, CATEGORIES_SERIALIZER)
                    ?.let { cached -> AppResult.Success(cached.map { c -> c.toDomain() }) }
                    ?: result
        }

    /**
     * Uses CategoryInput.toJson below, so the slug is normalized or omitted there.
     */
    override suspend fun createCategory(input: CategoryInput): AppResult<MenuCategory> =
        apiCaller.data { api.createCategory(input.toJson()) }.map { it.toDomain() }

    override suspend fun updateCategory(
        id: String, input: CategoryInput,
    ): AppResult<MenuCategory> =
        apiCaller.data { api.updateCategory(id, input.toJson()) }.map { it.toDomain() }

    /**
     * A random UUID's first eight characters are its first hex group, so the slug looks like
     * "cat-" followed by eight hex digits with no hyphen. The name is built with no existing
     * translations.
     */
    override suspend fun createCategory(nameTh: String): AppResult<MenuCategory> =
        apiCaller.data {
            api.createCategory(buildJsonObject {
                put("name", translations(null, nameTh))
                put("slug", "cat-${UUID.randomUUID().toString().take(8)}")
            })
        }.map { it.toDomain() }

    /**
     * Only the name is sent. The category's current translations are passed along with the new
     * Thai text, and other fields are untouched.
     */
    override suspend fun renameCategory(
        category: MenuCategory, nameTh: String,
    ): AppResult<MenuCategory> =
        apiCaller.data {
            api.updateCategory(category.id, buildJsonObject {
                put("name", translations(category.nameTranslations, nameTh))
            })
        }.map { it.toDomain() }

    /**
     * Sends a patch with just is_active, leaving every other category field as it is.
     */
    override suspend fun setCategoryActive(
        id: String, active: Boolean,
    ): AppResult<MenuCategory> =
        apiCaller.data {
            api.updateCategory(id, buildJsonObject { put("is_active", active) })
        }.map { it.toDomain() }

    override suspend fun deleteCategory(id: String): AppResult<Unit> =
        apiCaller.unit { api.deleteCategory(id) }

    /**
     * A blank or whitespace-only query becomes null. For example, "  " is sent as no search and
     * still counts as unfiltered for caching.
     */
    override suspend fun items(
        categoryId: String?, query: String?, status: MenuPublishStatus?,
    ): AppResult<List<MenuItem>> {
        val search = query?.trim()?.takeIf { it.isNotEmpty() }
        return when (val result = apiCaller.data { api.menu(categoryId, search, status?.apiValue) }) {
            is AppResult.Failure -> result
            is AppResult.Success -> {
                // Only the unfiltered menu is cached.
                if (categoryId == null && search == null && status == null) {
                    // Caching only the full list means cachedItems never returns a filtered subset
                    // that a later unfiltered screen could mistake for the whole menu.
                    cache.put(JsonCache.KEY_MENU, ITEMS_SERIALIZER, result.data)
                }
                AppResult.Success(result.data.map(FoodItemDto::toDomain))
            }
        }
    }

    /**
     * Reads the cache only, with no network call. It returns null when nothing has been cached
     * yet.
     */
    override suspend fun cachedItems(): List<MenuItem>? =
        cache.get(JsonCache.KEY_MENU, ITEMS_SERIALIZER)?.map(FoodItemDto::toDomain)

    override suspend fun item(id: String): AppResult<MenuItem> =
        apiCaller.data { api.menuItem(id) }.map { it.toDomain() }

    /**
     * Returns the availability flag from the response, not the requested value, so the caller sees
     * what the server actually stored.
     */
    override suspend fun setAvailability(id: String, available: Boolean): AppResult<Boolean> =
        apiCaller.data { api.toggleAvailability(id, ToggleAvailabilityRequestDto(available)) }
            .map { it.isAvailable }

    private companion object {
        /**
         * The same serializer is used for both put and get under each key, so a list is always
         * read back with the type it was written with.
         */
        val ITEMS_SERIALIZER = ListSerializer(FoodItemDto.serializer())
        val CATEGORIES_SERIALIZER = ListSerializer(FoodCategoryDto.serializer())
    }

    /**
     * With no current item, the description is built from the Thai text alone, with no existing
     * translations.
     */
    override suspend fun create(input: MenuItemInput): AppResult<MenuItem> =
        apiCaller.data { api.createMenuItem(input.toJson(current = null)) }
            .map { it.toDomain() }

    /**
     * Sends the full payload from toJson, so every field, including nulls, replaces the stored
     * value. Only the description merges with the item's current translations.
     */
    override suspend fun save(item: MenuItem, input: MenuItemInput): AppResult<MenuItem> =
        apiCaller.data { api.updateMenuItem(item.id, input.toJson(current = item)) }
            .map { it.toDomain() }

    override suspend fun delete(id: String): AppResult<Unit> =
        apiCaller.unit { api.deleteMenuItem(id) }

    /**
     * The resulting image URL may be null and is passed through as is.
     */
    override suspend fun uploadImage(id: String, image: ImageUpload): AppResult<String?> =
        apiCaller.data { api.uploadMenuImage(id, image.toPart()) }.map { it.imageUrl }

    /**
     * Returns the option group list the server sends back after the attach, mapped to domain
     * models.
     */
    override suspend fun attachOptionGroup(
        itemId: String, attachment: OptionGroupAttachment,
    ): AppResult<List<OptionGroup>> =
        apiCaller.data { api.attachOptionGroup(itemId, buildJsonObject {
            put("food_option_group_id", attachment.groupId)
            put("is_required", attachment.isRequired)
            put("min_select", attachment.minSelect)
            put("max_select", attachment.maxSelect)
        }) }.map { it.map(OptionGroupDto::toDomain) }

    override suspend fun detachOptionGroup(itemId: String, groupId: String): AppResult<Unit> =
        apiCaller.unit { api.detachOptionGroup(itemId, groupId) }

    /**
     * sortedBy is stable, so groups with equal sortOrder keep the server's order.
     */
    override suspend fun optionGroups(): AppResult<List<OptionGroup>> =
        apiCaller.data { api.optionGroups() }
            .map { it.map(OptionGroupDto::toDomain).sortedBy { g -> g.sortOrder } }

    override suspend fun createOptionGroup(input: OptionGroupInput): AppResult<OptionGroup> =
        apiCaller.data { api.createOptionGroup(input.toJson()) }.map { it.toDomain() }

    override suspend fun updateOptionGroup(
        id: String, input: OptionGroupInput,
    ): AppResult<OptionGroup> =
        apiCaller.data { api.updateOptionGroup(id, input.toJson()) }.map { it.toDomain() }

    override suspend fun deleteOptionGroup(id: String): AppResult<Unit> =
        apiCaller.unit { api.deleteOptionGroup(id) }

    override suspend fun createOption(
        groupId: String, input: OptionInput,
    ): AppResult<OptionChoice> =
        apiCaller.data { api.createOption(groupId, input.toJson()) }
            .map { it.toDomain() }

    override suspend fun updateOption(id: String, input: OptionInput): AppResult<OptionChoice> =
        apiCaller.data { api.updateOption(id, input.toJson()) }.map { it.toDomain() }

    override suspend fun deleteOption(id: String): AppResult<Unit> =
        apiCaller.unit { api.deleteOption(id) }

    /**
     * Unlike the patch in update, every key is always present. A null discountPrice or costPrice
     * is written as JSON null, so saving with an empty discount clears it.
     */
    private fun MenuItemInput.toJson(current: MenuItem?): JsonObject = buildJsonObject {
        put("name", name.toJson())
        put("description", translations(current?.descriptionTranslations, descriptionTh))
        put("food_category_id", categoryId)
        put("price", price.toPlainString())
        put("discount_price", discountPrice?.toPlainString())
        put("cost_price", costPrice?.toPlainString())
        put("preparation_time", preparationTime)
        put("sort_order", sortOrder)
        put("is_recommended", isRecommended)
    }

    private fun OptionGroupInput.toJson(): JsonObject = buildJsonObject {
        put("name", name.toJson())
        put("selection_type", selectionType)
        put("is_required", isRequired)
        // min_select is sent as entered even for single-select groups; only max_select is
        // adjusted. A single-select group entered with maxSelect 3 is still sent as 1.
        put("min_select", minSelect)
        // Single-select always allows exactly one choice.
        put("max_select", if (selectionType == OptionGroup.SELECTION_SINGLE) 1 else maxSelect)
        put("sort_order", sortOrder)
        put("is_active", isActive)
    }

    /**
     * priceAdjustment goes through toPlainString like the other amounts, so it is sent as a plain
     * decimal string.
     */
    private fun OptionInput.toJson(): JsonObject = buildJsonObject {
        put("name", name.toJson())
        put("price_adjustment", priceAdjustment.toPlainString())
        put("sort_order", sortOrder)
        put("is_default", isDefault)
        put("is_available", isAvailable)
    }

    /**
     * The slug is trimmed and lowercased before sending, so " Drinks " becomes "drinks".
     */
    private fun CategoryInput.toJson(): JsonObject = buildJsonObject {
        put("name", name.toJson())
        // The slug is omitted when blank.
        slug.trim().lowercase().takeIf { it.isNotEmpty() }?.let { put("slug", it) }
        put("sort_order", sortOrder)
        put("is_active", isActive)
    }
}
