/*
 * Turns ConnectivityManager callbacks into a flow of whether any internet-capable network is up.
 * Each collection registers its own callback, emits a seed value, and unregisters when collection
 * ends. The flow is conflated and then filtered for repeats, so a slow collector sees only the
 * latest changed state.
 */
package com.cytevel.delivery.merchant.core.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.core.content.ContextCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * [NetworkMonitor] backed by [ConnectivityManager]. Emits reachability.
 */
@Singleton
class ConnectivityNetworkMonitor @Inject constructor(
    @ApplicationContext private val context: Context,
) : NetworkMonitor {

    private val onlineFlow: Flow<Boolean> = callbackFlow {
        val cm = ContextCompat.getSystemService(context, ConnectivityManager::class.java)
        // Without the system service, the flow emits false once and then completes.
        if (cm == null) {
            trySend(false)
            close()
            return@callbackFlow
        }

        // Networks are tracked in a set, so losing one of two networks still reports online while
        // the other remains.
        val available = mutableSetOf<Network>()
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                available.add(network); trySend(true)
            }
            override fun onLost(network: Network) {
                available.remove(network); trySend(available.isNotEmpty())
            }
        }
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        cm.registerNetworkCallback(request, callback)
        // Seeds the flow from the active network's capabilities, captured once the callback is
        // registered.
        trySend(isCurrentlyConnected(cm))
        awaitClose { cm.unregisterNetworkCallback(callback) }
    }
        .conflate()
        .distinctUntilChanged()

    override fun isOnline(): Flow<Boolean> = onlineFlow

    private fun isCurrentlyConnected(cm: ConnectivityManager): Boolean {
        // A null active network gives null capabilities, which counts as offline.
        val caps = cm.getNetworkCapabilities(cm.activeNetwork)
        return caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }
}
