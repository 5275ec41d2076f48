package com.cytevel.delivery.merchant.domain.model

/**
 * Publish state of a menu, with its wire value in [apiValue].
 */
enum class MenuPublishStatus(val apiValue: String) {
    /**
     * fromApi matches these strings exactly and case-sensitively; changing one makes that wire
     * value map to null.
     */
    DRAFT("draft"),
    PUBLISHED("published"),
    ARCHIVED("archived"),
    ;

    companion object {
        /** Tolerant mapping – never throws. Unknown values map to null. */
        fun fromApi(value: String?): MenuPublishStatus? =
            entries.firstOrNull { it.apiValue == value }
    }
}
