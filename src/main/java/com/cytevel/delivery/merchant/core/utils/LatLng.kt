package com.cytevel.delivery.merchant.core.utils

/** A map position in degrees, independent of the Maps SDK's own type. */
data class LatLng(
  val latitude: Double,
  val longitude: Double,
)
