package com.cytevel.delivery.merchant.domain.usecase

import com.cytevel.delivery.merchant.core.common.AppError
import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.core.datastore.SessionStore
import com.cytevel.delivery.merchant.domain.repository.AuthRepository
import com.cytevel.delivery.merchant.domain.repository.HealthRepository
import javax.inject.Inject

/**
 * Decides where the app opens.
 *
 * Runs the health checkpoint first, then reconciles with the server *before* trusting the cached
 * session. A server-rejected session is revoked; a transient failure without a cached user returns
 * that failure, while an offline start with a cached user opens the dashboard on that cache.
 */
class ResolveStartDestinationUseCase @Inject constructor(
    private val healthRepository: HealthRepository,
    private val sessionStore: SessionStore,
    private val authRepository: AuthRepository,
) {
    suspend operator fun invoke(): AppResult<StartDestination> {
        // A health failure returns before any session check, so neither login nor the dashboard
        // opens while the checkpoint fails.
        val health = healthRepository.check()
        if (health is AppResult.Failure) return health

        // No stored session means login, with no network call.
        if (sessionStore.current() == null) return AppResult.Success(StartDestination.LOGIN)

        return when (val me = authRepository.refreshCurrentUser()) {
            is AppResult.Success -> AppResult.Success(StartDestination.MAIN)
            is AppResult.Failure -> {
                val unreachable = me.error is AppError.NoConnection ||
                    me.error is AppError.Unreachable ||
                    me.error is AppError.Timeout
                // Order matters: a session cleared during the refresh wins over the offline cache,
                // and the cache wins over returning the transient failure.
                when {
                    // The session is already gone after the refresh attempt.
                    sessionStore.current() == null -> AppResult.Success(StartDestination.LOGIN)

                    // Offline with a cached user: open on the cache.
                    unreachable && authRepository.cachedUser() != null -> AppResult.Success(StartDestination.MAIN)

                    // Offline without a cached user, or a 5xx: the server could not confirm the
                    // session and nothing says it is dead, so return the transient failure and
                    // leave the session untouched.
                    unreachable || (me.error is AppError.Http && me.error.status >= 500) -> me

                    // Any other rejection: revoke the session and send them back to login.
                    else -> {
                        // Reached only when a stored session's refresh failed with neither a
                        // connectivity error nor a 5xx status, such as a 4xx.
                        authRepository.logout()
                        AppResult.Success(StartDestination.LOGIN)
                    }
                }
            }
        }
    }
}
