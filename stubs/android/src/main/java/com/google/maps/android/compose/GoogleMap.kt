// Stand-in for Google Maps (maps-compose): no map renderer runs here, so GoogleMap shows a plain
// area and the camera state only keeps its position. Only the members the map picker calls.
package com.google.maps.android.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

class CameraPositionState {
    var position by mutableStateOf(CameraPosition(LatLng(0.0, 0.0), 0f))

    /** The plain area never animates, so the camera is never seen moving. */
    val isMoving: Boolean = false

    suspend fun animate(update: CameraUpdate) {
        position = update.position
    }
}

@Composable
fun rememberCameraPositionState(init: CameraPositionState.() -> Unit = {}): CameraPositionState =
    remember { CameraPositionState().apply(init) }

class MapProperties

class MapUiSettings(
    val mapToolbarEnabled: Boolean,
    val myLocationButtonEnabled: Boolean,
    val zoomControlsEnabled: Boolean,
)

@Composable
fun GoogleMap(
    modifier: Modifier,
    cameraPositionState: CameraPositionState,
    properties: MapProperties,
    uiSettings: MapUiSettings,
    onMapLoaded: () -> Unit,
    content: @Composable () -> Unit,
) {
    LaunchedEffect(Unit) { onMapLoaded() }
    Box(modifier.background(Color(0xFFE8E4DC))) { content() }
}

/** Draws nothing: the plain area has no map projection to place it on. */
@Composable
fun Circle(
    center: LatLng,
    radius: Double,
    strokeWidth: Float,
    strokeColor: Color,
    fillColor: Color,
    clickable: Boolean,
) {
}
