package com.cytevel.delivery.merchant.core.network.auth

/** Why a session ended. [LOGGED_OUT] is the only cause that is not a surprise to the user. */
enum class SessionEndReason {
    /**
     * Only this reason ends a session without emitting on endedUnexpectedly.
     */
    LOGGED_OUT,
    EXPIRED,
    REVOKED,
    ACCOUNT_INACTIVE,
}
