/*
 * Holds one merchant registration submission: the owner's account credentials plus the shop's
 * name, phone, address, service area and map coordinates.
 */
package com.cytevel.delivery.merchant.domain.model

/**
 * Email, phone and locale may be null; all other fields must be supplied.
 */
data class MerchantRegistrationForm(
    val name: String,
    val email: String?,
    val phone: String?,
    val password: String,
    val passwordConfirmation: String,
    val shopName: String,
    val shopPhone: String,
    val shopAddress: String,
    val serviceAreaId: String,
    val latitude: Double,
    val longitude: Double,
    val locale: String?,
)
