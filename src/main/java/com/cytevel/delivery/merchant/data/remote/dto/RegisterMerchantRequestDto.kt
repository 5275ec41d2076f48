/*
 * Holds a merchant sign-up request for kotlinx.serialization, combining the account credentials
 * with the shop's contact details, service area and map coordinates.
 */
package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName gives snake_case JSON keys to the password confirmation and shop fields only. Other
 * properties keep their Kotlin names, and email, phone and locale may be left out, defaulting to
 * null.
 */
@Serializable
data class RegisterMerchantRequestDto(
    val name: String,
    val email: String? = null,
    val phone: String? = null,
    val password: String,
    @SerialName("password_confirmation") val passwordConfirmation: String,
    val locale: String? = null,
    @SerialName("shop_name") val shopName: String,
    @SerialName("shop_phone") val shopPhone: String,
    @SerialName("shop_address") val shopAddress: String,
    @SerialName("service_area_id") val serviceAreaId: String,
    val latitude: Double,
    val longitude: Double,
)
