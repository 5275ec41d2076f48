package com.cytevel.delivery.merchant.data.repository

/**
 * Hook invoked before logout.
 */
interface BeforeLogoutHook {
    /**
     * Suspending, so an implementation can finish asynchronous work before returning.
     */
    suspend fun beforeLogout()
}
