package com.cytevel.delivery.merchant.domain.model

/** An order action together with the reason it is blocked, if any. */
data class AvailableOrderAction(
    val action: OrderAction,
    val blockedReason: BlockedReason? = null,
) {
    /**
     * Enabled exactly when no blocked reason is set, so the default null means enabled.
     */
    val enabled: Boolean get() = blockedReason == null
}
