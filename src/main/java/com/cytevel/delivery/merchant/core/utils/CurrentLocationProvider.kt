package com.cytevel.delivery.merchant.core.utils

/** One-shot current device location. */
interface CurrentLocationProvider {
  /**
   * Whether the app currently holds the location permission.
   */
  fun hasPermission(): Boolean

  /** The device's current location, or null if unavailable. */
  suspend fun current(): LatLng?
}
