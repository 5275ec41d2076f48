/*
 * Holds a restaurant's profile, open flags, pricing, rating, translations and optional location,
 * and derives approval and one store status from them.
 */
package com.cytevel.delivery.merchant.domain.model

import java.math.BigDecimal

data class Restaurant(
    val id: String,
    val name: String,
    val description: String?,
    val address: String?,
    val phone: String?,
    val email: String?,
    val logoUrl: String?,
    val coverUrl: String?,
    val approvalStatus: String,
    val isOpen: Boolean,
    val isAcceptingOrders: Boolean,
    val autoOpenBySchedule: Boolean,
    val preparationTime: Int?,
    val minimumOrder: BigDecimal,
    val currency: String,
    val rating: Double,
    val ratingCount: Int,
    val businessHours: List<BusinessHour>,
    val nameTranslations: Map<String, String>,
    val descriptionTranslations: Map<String, String>,
    val addressTranslations: Map<String, String>,
    val commission: Commission?,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val serviceAreaId: String? = null,
    val locationLock: LocationLock? = null
) {
    /**
     * Exact, case-sensitive comparison, so any other string, including "Active", means not
     * approved.
     */
    val isApproved: Boolean
        get() = approvalStatus == STATUS_ACTIVE

    val storeStatus: StoreStatus
        get() = when {
            // Checks run in this order, so an unapproved restaurant shows PENDING_APPROVAL even if
            // open and accepting orders, while an approved, open one not accepting orders shows
            // OUTSIDE_HOURS.
            !isApproved -> StoreStatus.PENDING_APPROVAL
            !isOpen -> StoreStatus.CLOSED
            !isAcceptingOrders -> StoreStatus.OUTSIDE_HOURS
            else -> StoreStatus.OPEN
        }

    companion object {
        const val STATUS_ACTIVE = "active"
    }
}
