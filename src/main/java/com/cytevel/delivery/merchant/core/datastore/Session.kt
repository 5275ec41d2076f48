package com.cytevel.delivery.merchant.core.datastore

import java.time.Instant

/** The signed-in merchant's access token, when it expires, and whose it is. */
data class Session(
    val accessToken: String,
    val expiresAt: Instant,
    val userId: String?,
)
