/*
 * Declares sign-in, registration, profile and password operations, each suspending and returning
 * an AppResult, alongside currentUser, a StateFlow of the signed-in user that may be null. Only
 * logout and cachedUser return without an AppResult.
 */
package com.cytevel.delivery.merchant.domain.repository

import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.domain.model.MerchantRegistrationForm
import com.cytevel.delivery.merchant.domain.model.RegisterOptions
import com.cytevel.delivery.merchant.domain.model.User
import kotlinx.coroutines.flow.StateFlow

interface AuthRepository {
    /** Hot stream of the signed-in user. */
    val currentUser: StateFlow<User?>

    suspend fun login(login: String, password: String): AppResult<User>

    suspend fun registerOptions(): AppResult<RegisterOptions>

    suspend fun registerMerchant(form: MerchantRegistrationForm): AppResult<User>

    /** Refresh `currentUser`. */
    suspend fun refreshCurrentUser(): AppResult<User>

    /**
     * Each field is nullable, so a caller may pass null for any of them.
     */
    suspend fun updateProfile(name: String?, email: String?, phone: String?): AppResult<User>

    suspend fun changePassword(current: String, newPassword: String, confirmation: String): AppResult<Unit>

    suspend fun forgotPassword(email: String): AppResult<Unit>

    suspend fun logout()

    /** Locally cached user, or null. */
    suspend fun cachedUser(): User?
}
