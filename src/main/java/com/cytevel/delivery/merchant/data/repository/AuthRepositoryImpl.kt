/*
 * Signs merchant users in and out against the auth API, keeps the signed-in user in a StateFlow,
 * and ties that user to the stored session. Login and registration both end in
 * startMerchantSession, which rejects non-merchant accounts, starts the session, caches the user
 * and then checks for a restaurant context. A collector started at construction follows the
 * session's user id and either fills currentUser from the JSON cache or clears it.
 * Accepted-merchant sessions, refresh, profile and password updates write the user through
 * saveUser so the cache and the flow agree, while logout runs the registered hooks, revokes the
 * session on the server, ends it locally and clears the user.
 */
package com.cytevel.delivery.merchant.data.repository

import android.os.Build
import com.cytevel.delivery.merchant.core.common.AppError
import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.core.database.JsonCache
import com.cytevel.delivery.merchant.core.datastore.SessionStore
import com.cytevel.delivery.merchant.core.network.ApiCaller
import com.cytevel.delivery.merchant.core.network.auth.SessionEndReason
import com.cytevel.delivery.merchant.core.network.auth.SessionManager
import com.cytevel.delivery.merchant.data.mapper.toDomain
import com.cytevel.delivery.merchant.data.mapper.toSession
import com.cytevel.delivery.merchant.data.remote.api.AuthApi
import com.cytevel.delivery.merchant.data.remote.api.MerchantApi
import com.cytevel.delivery.merchant.data.remote.dto.ChangePasswordRequestDto
import com.cytevel.delivery.merchant.data.remote.dto.ForgotPasswordRequestDto
import com.cytevel.delivery.merchant.data.remote.dto.LoginRequestDto
import com.cytevel.delivery.merchant.data.remote.dto.RegisterMerchantRequestDto
import com.cytevel.delivery.merchant.data.remote.dto.TokenDto
import com.cytevel.delivery.merchant.data.remote.dto.UpdateUserProfileRequestDto
import com.cytevel.delivery.merchant.data.remote.dto.UserDto
import com.cytevel.delivery.merchant.domain.model.MerchantRegistrationForm
import com.cytevel.delivery.merchant.domain.model.RegisterOptions
import com.cytevel.delivery.merchant.domain.model.User
import com.cytevel.delivery.merchant.domain.repository.AuthRepository
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Hooks come through a Provider and are resolved only when logout runs, so the set is fetched per
 * call rather than held from construction.
 */
@Singleton
class AuthRepositoryImpl @Inject constructor(
    private val api: AuthApi,
    private val merchantApi: MerchantApi,
    private val apiCaller: ApiCaller,
    private val sessionStore: SessionStore,
    private val sessionManager: SessionManager,
    private val cache: JsonCache,
    private val beforeLogout: Provider<Set<@JvmSuppressWildcards BeforeLogoutHook>>,
    scope: CoroutineScope,
) : AuthRepository {

    /**
     * Written by the session collector, saveUser and logout; null means no known signed-in user.
     */
    private val _currentUser = MutableStateFlow<User?>(null)
    override val currentUser: StateFlow<User?> = _currentUser.asStateFlow()

    init {
        // Runs for the lifetime of the injected scope; distinctUntilChanged means a token refresh
        // that keeps the same user id does not trigger a cache read.
        scope.launch {
            sessionStore.session
                .map { it?.userId }
                .distinctUntilChanged()
                .collect { userId ->
                    if (userId == null) {
                        // A session with no user id, or no session at all, always clears the user.
                        _currentUser.value = null
                        return@collect
                    }
                    // saveUser may set this user before the session emits or while the cache is
                    // read, so a matching id is left alone, and the cached copy is written only
                    // when the user is still the one seen before the read.
                    val seen = _currentUser.value
                    if (seen?.id != userId) {
                        val cached = cachedUser()
                        // A cached user whose id differs from the session's id becomes null
                        // instead, so another account's profile is never shown for this session.
                        _currentUser.compareAndSet(seen, cached?.takeIf { it.id == userId })
                    }
                }
        }
    }

    override suspend fun login(login: String, password: String): AppResult<User> {
        // Only the login is trimmed; the password is sent exactly as typed.
        val result = apiCaller.data {
            api.login(
                LoginRequestDto(
                    login = login.trim(),
                    password = password,
                    deviceName = deviceName(),
                ),
            )
        }
        // A failure is passed straight through, so no session is started.
        return when (result) {
            is AppResult.Success -> startMerchantSession(result.data)
            is AppResult.Failure -> result
        }
    }

    override suspend fun registerOptions(): AppResult<RegisterOptions> =
        when (val result = apiCaller.data { api.registerOptions() }) {
            is AppResult.Success -> AppResult.Success(result.data.toDomain())
            is AppResult.Failure -> result
        }

    override suspend fun registerMerchant(form: MerchantRegistrationForm): AppResult<User> {
        val result = apiCaller.data {
            // Blank email or phone become null rather than empty strings; both passwords go
            // unchanged.
            api.registerMerchant(
                RegisterMerchantRequestDto(
                    name = form.name.trim(),
                    email = form.email?.trim()?.takeIf { it.isNotEmpty() },
                    phone = form.phone?.trim()?.takeIf { it.isNotEmpty() },
                    password = form.password,
                    passwordConfirmation = form.passwordConfirmation,
                    locale = form.locale,
                    shopName = form.shopName.trim(),
                    shopPhone = form.shopPhone.trim(),
                    shopAddress = form.shopAddress.trim(),
                    serviceAreaId = form.serviceAreaId,
                    latitude = form.latitude,
                    longitude = form.longitude,
                ),
            )
        }
        return when (result) {
            is AppResult.Success -> startMerchantSession(result.data)
            is AppResult.Failure -> result
        }
    }

    /**
     * The order matters: the account type is checked before any session exists, and the restaurant
     * probe needs the started session to authorise it.
     */
    private suspend fun startMerchantSession(token: TokenDto): AppResult<User> {
        val user = token.user.toDomain()
        if (!user.isMerchant) {
            // No session has been started yet, so the new token is sent explicitly to revoke it on
            // the server; the result of that call is ignored.
            apiCaller.unit { api.logoutWithToken("Bearer ${token.accessToken}") }
            return AppResult.Failure(AppError.Http(403, NOT_MERCHANT_ACCOUNT))
        }

        sessionManager.start(token.toSession())
        saveUser(token.user)
        // For example, a network failure here still yields Success(user), while an HTTP error
        // whose code equals NO_RESTAURANT_CONTEXT undoes the sign-in.
        return when (val restaurant = apiCaller.data { merchantApi.restaurant() }) {
            is AppResult.Success -> AppResult.Success(user)
            is AppResult.Failure -> {
                val error = restaurant.error
                if (error is AppError.Http && error.code == NO_RESTAURANT_CONTEXT) {
                    // Ends the session just started and clears currentUser before the error is
                    // returned.
                    logout()
                    AppResult.Failure(error)
                } else {
                    AppResult.Success(user)
                }
            }
        }
    }

    override suspend fun forgotPassword(email: String): AppResult<Unit> =
        apiCaller.unit {
            api.forgotPassword(
                ForgotPasswordRequestDto(email.trim().lowercase()),
            )
        }

    override suspend fun refreshCurrentUser(): AppResult<User> =
        when (val result = apiCaller.data { api.me() }) {
            is AppResult.Success -> {
                val user = result.data.toDomain()
                // A user who stops being a merchant is signed out, and the same 403 failure as at
                // login is returned.
                if (user.isMerchant) {
                    saveUser(result.data)
                    AppResult.Success(user)
                } else {
                    logout()
                    AppResult.Failure(AppError.Http(403, NOT_MERCHANT_ACCOUNT))
                }
            }
            is AppResult.Failure -> result
        }

    /**
     * Returns null when nothing is stored under KEY_ME; used by the session collector on startup
     * and on user change.
     */
    override suspend fun cachedUser(): User? =
        cache.get(JsonCache.KEY_ME, UserDto.serializer())?.toDomain()

    override suspend fun updateProfile(name: String?, email: String?, phone: String?): AppResult<User> =
        when (
            val result = apiCaller.data {
                // A null argument stays null; a blank name is kept as an empty string, while blank
                // email or phone become null.
                api.updateProfile(
                    UpdateUserProfileRequestDto(
                        name = name?.trim(),
                        email = email?.trim()?.takeIf { it.isNotEmpty() },
                        phone = phone?.trim()?.takeIf { it.isNotEmpty() },
                    ),
                )
            }
        ) {
            is AppResult.Success -> {
                saveUser(result.data)
                AppResult.Success(result.data.toDomain())
            }
            is AppResult.Failure -> result
        }

    override suspend fun changePassword(
        current: String,
        newPassword: String,
        confirmation: String,
    ): AppResult<Unit> =
        when (
            val result = apiCaller.data {
                api.changePassword(
                    ChangePasswordRequestDto(
                        currentPassword = current,
                        password = newPassword,
                        passwordConfirmation = confirmation,
                    ),
                )
            }
        ) {
            is AppResult.Success -> {
                // The response carries fresh tokens, so the current session is updated in place
                // instead of being restarted.
                sessionManager.update(result.data.toSession())
                saveUser(result.data.user)
                AppResult.Success(Unit)
            }
            is AppResult.Failure -> result
        }

    override suspend fun logout() {
        // Hooks run while the session is still active, and a hook that throws is skipped so the
        // remaining hooks and the logout still proceed.
        beforeLogout.get().forEach { hook ->
            runCatching { hook.beforeLogout() }
        }
        if (sessionStore.current() != null) {
            // The server call is made only when a session exists, and its outcome does not stop
            // the local session from ending.
            apiCaller.unit { api.logout() }
        }
        sessionManager.end(SessionEndReason.LOGGED_OUT)
        // Cleared here directly rather than waiting for the session collector to observe the null
        // user id.
        _currentUser.value = null
    }

    /**
     * The cache is written first, so a collector reading the cache afterwards sees the same user
     * that is published.
     */
    private suspend fun saveUser(dto: UserDto) {
        cache.put(JsonCache.KEY_ME, UserDto.serializer(), dto)
        _currentUser.value = dto.toDomain()
    }

    /**
     * For example, manufacturer "Google" and model "Pixel 7" give "Google Pixel 7"; the result is
     * capped at 100 characters.
     */
    private fun deviceName(): String =
        "${Build.MANUFACTURER} ${Build.MODEL}".trim().take(100)

    companion object {
        // Error codes carried in AppError.Http; the first is produced here, the second is matched
        // against the restaurant probe's error.
        const val NOT_MERCHANT_ACCOUNT = "not_merchant_account"
        const val NO_RESTAURANT_CONTEXT = "no_restaurant_context"
    }
}
