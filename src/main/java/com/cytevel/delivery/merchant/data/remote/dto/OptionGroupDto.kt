/*
 * Decodes option groups and their options. Every field except id has a default, so missing keys
 * give a single-selection, optional, active group with minimum 0, no maximum and no options.
 */
package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * In a menu item the rule fields are the item's own, and [groupDefaults] the group's; a bare
 * group has no defaults.
 */
@Serializable
data class OptionGroupDto(
    val id: String,
    val name: String? = null,
    @SerialName("name_translations") val nameTranslations: JsonElement? = null,
    @SerialName("selection_type") val selectionType: String = "single",
    @SerialName("is_required") val isRequired: Boolean = false,
    @SerialName("min_select") val minSelect: Int = 0,
    @SerialName("max_select") val maxSelect: Int? = null,
    @SerialName("sort_order") val sortOrder: Int = 0,
    @SerialName("is_active") val isActive: Boolean = true,
    @SerialName("group_defaults") val groupDefaults: OptionGroupDefaultsDto? = null,
    val options: List<OptionDto> = emptyList(),
)

/**
 * The group's own rules, nested as group_defaults. Its missing keys take the same defaults: not
 * required, minimum 0, no maximum.
 */
@Serializable
data class OptionGroupDefaultsDto(
    @SerialName("is_required") val isRequired: Boolean = false,
    @SerialName("min_select") val minSelect: Int = 0,
    @SerialName("max_select") val maxSelect: Int? = null,
)
