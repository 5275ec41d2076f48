/*
 * Gives the device position from the platform LocationManager. It returns null when there is no
 * location permission, no LocationManager or no enabled provider. GPS is preferred over network.
 * The call suspends for a fresh fix and falls back to the provider's last known position when none
 * arrives. Cancelling the calling coroutine cancels the pending request.
 */
package com.cytevel.delivery.merchant.core.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.CancellationSignal
import androidx.core.content.ContextCompat
import androidx.core.content.getSystemService
import androidx.core.location.LocationManagerCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** [CurrentLocationProvider] on the platform's [LocationManager]. */
class SystemCurrentLocationProvider @Inject constructor(
  @ApplicationContext private val context: Context,
) : CurrentLocationProvider {

  override fun hasPermission(): Boolean =
    listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).any {
      ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

  @SuppressLint("MissingPermission") // Checked by hasPermission() first.
  override suspend fun current(): LatLng? {
    if (!hasPermission()) return null
    val manager = context.getSystemService<LocationManager>() ?: return null
    val provider = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
      .firstOrNull { manager.isProviderEnabled(it) } ?: return null
    // A fresh fix when one arrives (the platform gives up after about 30 s), else the last known one.
    val location = suspendCancellableCoroutine<Location?> { cont ->
      val signal = CancellationSignal()
      cont.invokeOnCancellation { signal.cancel() }
      LocationManagerCompat.getCurrentLocation(
        manager,
        provider,
        signal,
        ContextCompat.getMainExecutor(context),
      ) { cont.resume(it) }
    } ?: manager.getLastKnownLocation(provider)
    return location?.let { LatLng(it.latitude, it.longitude) }
  }
}
