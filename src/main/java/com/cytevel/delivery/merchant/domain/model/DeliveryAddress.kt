package com.cytevel.delivery.merchant.domain.model

/** A delivery destination. */
data class DeliveryAddress(
    val recipientName: String?,
    val phone: String?,
    val address: String?,
    val subdistrict: String?,
    val district: String?,
    val province: String?,
    val note: String?,
) {
    /** "address subdistrict district province", dropping the blank parts. */
    val singleLine: String
        get() = listOfNotNull(address, subdistrict, district, province)
            .filter { it.isNotBlank() }
            .joinToString(" ")
}
