package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The merchant's restaurant; also cached as "restaurant". `status` is the approval state and
 * `minimum_order` a JSON number.
 */
@Serializable
data class RestaurantDto(
    val id: String,
    val name: String? = null,
    val description: String? = null,
    val address: String? = null,
    @SerialName("name_translations") val nameTranslations: JsonElement? = null,
    @SerialName("description_translations") val descriptionTranslations: JsonElement? = null,
    @SerialName("address_translations") val addressTranslations: JsonElement? = null,
    val phone: String? = null,
    val email: String? = null,
    @SerialName("logo_url") val logoUrl: String? = null,
    @SerialName("cover_url") val coverUrl: String? = null,
    val status: String = "",
    @SerialName("is_open") val isOpen: Boolean = false,
    @SerialName("is_accepting_orders") val isAcceptingOrders: Boolean = false,
    @SerialName("auto_open_by_schedule") val autoOpenBySchedule: Boolean = false,
    @SerialName("preparation_time") val preparationTime: Int? = null,
    @SerialName("minimum_order") val minimumOrder: Double = 0.0,
    val rating: Double = 0.0,
    @SerialName("rating_count") val ratingCount: Int = 0,
    val commission: CommissionDto? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    @SerialName("service_area") val serviceArea: ServiceAreaDto? = null,
    @SerialName("business_hours") val businessHours: List<BusinessHourDto>? = null,
    @SerialName("location_change") val locationChange: LocationChangeDto? = null,
)

/** One opening range; a closed day has null times. */
@Serializable
data class BusinessHourDto(
    @SerialName("day_of_week") val dayOfWeek: Int,
    @SerialName("opens_at") val opensAt: String? = null,
    @SerialName("closes_at") val closesAt: String? = null,
    @SerialName("is_closed") val isClosed: Boolean = false,
    @SerialName("crosses_midnight") val crossesMidnight: Boolean = false,
)

@Serializable
data class CommissionDto(
    val type: String = "",
    val rate: Double = 0.0,
    val source: String? = null,
)
