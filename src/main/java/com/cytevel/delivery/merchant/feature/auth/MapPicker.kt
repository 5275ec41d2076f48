/*
 * Shows a full-screen dialog where the user pans a Google Map under a fixed center pin to choose a
 * coordinate, which is passed to onConfirm. The camera state holds the chosen point: its target
 * feeds ServiceAreaMatcher, the status text and the confirm callback. Service areas that have a
 * center and radius are drawn as circles, and when any exist, confirming requires the target to
 * match an area. A current location supplied by the caller, usually after
 * onRequestCurrentLocation, moves the camera only once the map has loaded.
 */
package com.cytevel.delivery.merchant.feature.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.Place
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.ui.component.CytevelPrimaryButton
import com.cytevel.delivery.merchant.core.ui.component.CytevelTopBar
import com.cytevel.delivery.merchant.core.ui.theme.Spacing
import com.cytevel.delivery.merchant.core.utils.LatLng
import com.cytevel.delivery.merchant.domain.model.ServiceAreaMatcher
import com.cytevel.delivery.merchant.domain.model.ServiceAreaOption
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng as MapLatLng
import com.google.maps.android.compose.Circle
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.rememberCameraPositionState

/**
 * Initial camera center when no start point is given, paired with the wide zoom of 5 so the user
 * begins from an overview.
 */
private val DEFAULT_CENTER = MapLatLng(13.7563, 100.5018)

@Composable
fun MapPickerDialog(
    start: LatLng?,
    areas: List<ServiceAreaOption>,
    currentLocation: LatLng?,
    isLocating: Boolean,
    onRequestCurrentLocation: () -> Unit,
    onConfirm: (LatLng) -> Unit,
    onDismiss: () -> Unit,
    outsideAreaMessage: String? = null
) {
    // This initializer runs only on first composition, so a later change to start does not move
    // the camera.
    val camera = rememberCameraPositionState {
        val center = start?.toMap() ?: DEFAULT_CENTER
        position = CameraPosition.fromLatLngZoom(center, if (start != null) 16f else 5f)
    }
    // Set by onMapLoaded; because it is a key of the effect below, a location that arrives before
    // loading finishes is still applied once the map is ready.
    var mapLoaded by remember { mutableStateOf(false) }
    // Re-runs when either key changes; does nothing if the location is null, the map is not loaded
    // or the location equals start, and any exception from animate is caught and dropped.
    LaunchedEffect(currentLocation, mapLoaded) {
        val location = currentLocation ?: return@LaunchedEffect
        if (mapLoaded && location != start) {
            runCatching {
                camera.animate(CameraUpdateFactory.newLatLngZoom(location.toMap(), 17f))
            }
        }
    }
    // Reading camera.position here recomposes on every camera move, so target follows the point
    // under the pin.
    val target = camera.position.target
    // The match is recomputed only when target changes; a null result is treated below as outside
    // every area.
    val matched = remember(target) {
        ServiceAreaMatcher.match(areas, target.latitude, target.longitude)
    }
    // Only areas with a center and radius limit where the pin may be placed.
    val restricted = remember(areas) {
        areas.any { it.latitude != null && it.longitude != null && it.radiusKm != null }
    }

    // Turning off the platform default width lets the Surface fill the whole screen instead of a
    // narrow dialog.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            Column(Modifier.fillMaxSize()) {
                CytevelTopBar(title = stringResource(R.string.map_picker_title), onBack = onDismiss)
                Box(Modifier.weight(1f)) {
                    GoogleMap(
                        modifier = Modifier.fillMaxSize(),
                        cameraPositionState = camera,
                        properties = MapProperties(),
                        uiSettings = MapUiSettings(
                            mapToolbarEnabled = false,
                            myLocationButtonEnabled = false,
                            zoomControlsEnabled = true
                        ),
                        onMapLoaded = { mapLoaded = true }
                    ) {
                        // Only areas with latitude, longitude and radius all set get a circle; the
                        // radius is converted from km to meters, e.g. 2.5 km becomes 2500.0.
                        areas.forEach { area ->
                            val lat = area.latitude
                            val lng = area.longitude
                            val radius = area.radiusKm
                            if (lat != null && lng != null && radius != null) {
                                Circle(
                                    center = MapLatLng(lat, lng),
                                    radius = radius * 1000.0,
                                    strokeWidth = 3f,
                                    strokeColor = MaterialTheme.colorScheme.primary,
                                    fillColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.06f),
                                    clickable = false
                                )
                            }
                        }
                    }
                    // The pin is an overlay, not a map marker; lifting the 48dp icon by half its
                    // height puts its bottom tip on the map center, which is the camera target.
                    Icon(
                        imageVector = Icons.Filled.Place,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.error,
                        modifier = Modifier
                            .align(Alignment.Center)
                            .size(48.dp)
                            .offset(y = (-24).dp)
                    )
                    // Only asks the caller for a location; the camera moves later, when a new
                    // currentLocation reaches the effect above.
                    SmallFloatingActionButton(
                        onClick = onRequestCurrentLocation,
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(Spacing.lg)
                    ) {
                        Icon(Icons.Filled.MyLocation, contentDescription = null)
                    }
                }
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .navigationBarsPadding()
                        .padding(Spacing.lg),
                    verticalArrangement = Arrangement.spacedBy(Spacing.sm)
                ) {
                    Text(stringResource(R.string.map_picker_hint), style = MaterialTheme.typography.bodyMedium)
                    // The status line appears only when areas restrict the pin or a lookup is
                    // running, and the locating message takes precedence over the match result.
                    if (restricted || isLocating) {
                        Text(
                            text = when {
                                isLocating -> stringResource(R.string.register_locating)
                                matched != null -> stringResource(R.string.register_area_detected, matched.name)
                                else -> outsideAreaMessage ?: stringResource(R.string.register_error_outside_area)
                            },
                            style = MaterialTheme.typography.titleSmall,
                            color = if (matched != null || isLocating) {
                                MaterialTheme.colorScheme.primary
                            } else MaterialTheme.colorScheme.error
                        )
                    }
                    // Enabled when no area restricts the pin or the target matches one, and never
                    // while the camera is moving; e.g. restricted areas with the pin outside all
                    // circles keep it disabled.
                    CytevelPrimaryButton(
                        text = stringResource(R.string.map_picker_confirm),
                        enabled = (!restricted || matched != null) && !camera.isMoving,
                        onClick = {
                            onConfirm(LatLng(
                                target.latitude,
                                target.longitude
                            ))
                        }
                    )
                }
            }
        }
    }
}

/**
 * Converts the app's LatLng to the Maps SDK type, used for the start point and the current
 * location.
 */
private fun LatLng.toMap(): MapLatLng = MapLatLng(latitude, longitude)
