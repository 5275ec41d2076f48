package com.cytevel.delivery.merchant.domain.model

/**
 * A name in three languages: Thai, English and Lao.
 */
data class LocalizedName(
    val th: String,
    val en: String = "",
    val lo: String = "",
) {
    /**
     * Missing translations become empty strings, never null, matching the constructor defaults;
     * only Thai has a caller-supplied fallback.
     */
    companion object {
        /**
         * Builds from a `translations` map ({"th": .., "en": .., "lo": ..}, any key may be
         * absent). Thai falls back to [fallback]; the others to an empty string.
         */
        fun from(translations: Map<String, String>, fallback: String): LocalizedName =
            LocalizedName(
                th = translations["th"] ?: fallback,
                en = translations["en"] ?: "",
                lo = translations["lo"] ?: "",
            )
    }
}
