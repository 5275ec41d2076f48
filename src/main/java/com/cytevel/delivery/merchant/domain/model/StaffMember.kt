package com.cytevel.delivery.merchant.domain.model

/** A colleague account of the merchant. A role of "owner" marks the owner. */
data class StaffMember(
    val id: String,
    val name: String,
    val email: String?,
    val phone: String?,
    val role: String,
    val isActive: Boolean,
) {
    /**
     * Exact, case-sensitive match on "owner", not the "merchant_owner" key that User checks.
     */
    val isOwner: Boolean get() = role == "owner"
}
