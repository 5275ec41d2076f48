/*
 * Models a group of option choices with its selection rule: single or multiple, whether it is
 * required, a minimum and an optional maximum count, plus optional group-level defaults.
 */
package com.cytevel.delivery.merchant.domain.model

data class OptionGroup(
    val id: String,
    val name: String,
    val selectionType: String,
    val isRequired: Boolean,
    val minSelect: Int,
    val maxSelect: Int?,
    val options: List<OptionChoice>,
    val nameTranslations: Map<String, String> = emptyMap(),
    val sortOrder: Int = 0,
    val isActive: Boolean = true,
    val groupDefaults: OptionRule? = null,
) {
    companion object {
        const val SELECTION_SINGLE = "single"
        const val SELECTION_MULTIPLE = "multiple"
    }

    /**
     * The match is exact, so "single", empty text or any other unknown selectionType yields false.
     */
    val isMultiple: Boolean
        get() = selectionType == SELECTION_MULTIPLE

    /** True when group defaults exist and differ from this group's own rule. */
    val hasOverride: Boolean
        get() = groupDefaults != null && groupDefaults !=
            OptionRule(
                isRequired,
                minSelect,
                maxSelect,
            )
}
