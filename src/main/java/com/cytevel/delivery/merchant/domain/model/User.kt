package com.cytevel.delivery.merchant.domain.model

/**
 * The signed-in user as used across the app.
 *
 * `roles` and `permissions` are the source data; the behaviour checks below
 * are derived from them.
 */
data class User(
    val id: String,
    val name: String,
    val email: String?,
    val phone: String?,
    val avatarUrl: String?,
    val locale: String?,
    /** All assigned role keys. */
    val roles: List<String>,
    /** Permission keys held by the user. */
    val permissions: Set<String>,
) {
    /** First letter of the trimmed name, uppercased. */
    val initial: String get() = name.trim().take(1).uppercase()

    /**
     * Exact, case-sensitive key match; duplicate entries in roles change nothing.
     */
    val isOwner: Boolean get() = roles.contains(ROLE_OWNER)

    /**
     * A user holding both role keys counts as owner here, never as staff.
     */
    val isStaff: Boolean get() = roles.contains(ROLE_STAFF) && !isOwner

    /** Merchant-side user (owner or staff). */
    val isMerchant: Boolean get() = isOwner || roles.contains(ROLE_STAFF)

    /** Whether this user holds [permission]. */
    fun can(permission: String): Boolean = permissions.contains(permission)

    /** Whether financial reports are viewable (`report.merchant`). */
    val canSeeFinance: Boolean get() = can(Permissions.REPORT_MERCHANT)

    /**
     * These keys differ from the bare "owner" value StaffMember.role is compared against.
     */
    companion object {
        const val ROLE_OWNER = "merchant_owner"
        const val ROLE_STAFF = "merchant_staff"
    }
}
