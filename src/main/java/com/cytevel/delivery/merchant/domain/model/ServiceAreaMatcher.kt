package com.cytevel.delivery.merchant.domain.model

import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/** Finds the nearest service area whose radius contains a given point. */
object ServiceAreaMatcher {
    /**
     * Mean Earth radius; one degree of latitude then spans 6371 × π / 180 ≈ 111.2 km.
     */
    private const val EARTH_RADIUS_KM = 6371.0

    /**
     * Areas lacking latitude, longitude or radius are skipped; null if none contains the point;
     * equal distances keep the earlier list entry.
     */
    fun match(areas: List<ServiceAreaOption>, latitude: Double, longitude: Double): ServiceAreaOption? =
        areas.mapNotNull { area ->
            val areaLatitude = area.latitude ?: return@mapNotNull null
            val areaLongitude = area.longitude ?: return@mapNotNull null
            val radiusKm = area.radiusKm ?: return@mapNotNull null
            val distanceKm = distanceKm(latitude, longitude, areaLatitude, areaLongitude)
            // A point exactly on the radius counts as inside.
            if (distanceKm <= radiusKm) area to distanceKm else null
        }.minByOrNull { (_, distanceKm) -> distanceKm }?.first

    /** Great-circle distance by the spherical law of cosines; the cosine is clamped to [-1, 1] before acos. */
    fun distanceKm(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val phi1 = Math.toRadians(lat1)
        val phi2 = Math.toRadians(lat2)
        val deltaLambda = Math.toRadians(lng2 - lng1)
        val cosine = sin(phi1) * sin(phi2) + cos(phi1) * cos(phi2) * cos(deltaLambda)
        // Rounding can push the cosine just past 1 for identical points, where acos would return
        // NaN; clamped, the distance is 0.
        return EARTH_RADIUS_KM * acos(min(1.0, max(-1.0, cosine)))
    }
}
