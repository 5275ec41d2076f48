/*
 * Abstracts connectivity as a flow of booleans, where true means online.
 */
package com.cytevel.delivery.merchant.core.network

import kotlinx.coroutines.flow.Flow

/** Observable online/offline state. */
interface NetworkMonitor {
    fun isOnline(): Flow<Boolean>
}
