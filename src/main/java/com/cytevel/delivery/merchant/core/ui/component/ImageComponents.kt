/*
 * Offers a way to pick a photo and a tile that shows one. rememberImagePicker registers a system
 * photo-picker launcher and returns a lambda that opens it, which fits ImageSlot's onPick
 * parameter. ImageSlot stacks up to three layers in one Box: a placeholder glyph, the image at
 * url, and then either an upload scrim or a pick badge. The caller supplies url and uploading, and
 * whether the tile responds to clicks depends on both onPick and uploading.
 */
package com.cytevel.delivery.merchant.core.ui.component

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddAPhoto
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.cytevel.delivery.merchant.core.ui.theme.Spacing

/**
 * Returns a lambda that opens the system photo picker (restricted to images) when invoked and
 * hands back the picked [Uri]. A cancelled pick is ignored.
 */
@Composable
fun rememberImagePicker(onPicked: (Uri) -> Unit): () -> Unit {
    // The launcher is registered during composition, so this call must run on every composition. A
    // cancelled pick delivers a null uri, and let skips onPicked in that case.
    val launcher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.PickVisualMedia(),
            onResult = { uri -> uri?.let(onPicked) },
        )
    // Keyed by the launcher so the returned lambda keeps a stable identity across recompositions.
    return remember(launcher) {
        { launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) }
    }
}

/**
 * A photo slot: shows the image (or a placeholder glyph + camera badge when there is none),
 * a busy scrim while uploading, and is clickable to (re)pick.
 */
@Composable
fun ImageSlot(
    url: String?,
    placeholder: ImageVector,
    contentDescription: String,
    shape: Shape,
    uploading: Boolean,
    onPick: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    // clip comes before background so the fill, and every child including the image, is cut to the
    // shape. The border gets the same shape so its outline matches the clip.
    Box(
        modifier
            .clip(shape)
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .border(BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant), shape)
            .then(
                if (onPick != null && !uploading) {
                    // For example, with onPick set and uploading true, the plain Modifier is used,
                    // so no second pick can start during an upload. A null onPick makes the tile
                    // display-only.
                    Modifier.clickable(role = Role.Button, onClickLabel = contentDescription, onClick = onPick)
                } else Modifier
            ),
        contentAlignment = Alignment.Center,
    ) {
        // Box draws its children in order, so this glyph stays visible until the image paints over
        // it, and whenever url is null.
        Icon(
            imageVector = placeholder,
            contentDescription = null,
            modifier = Modifier.size(36.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        if (url != null) {
            // Crop fills the whole tile and trims any overflow rather than leaving empty bands.
            AsyncImage(
                model = url,
                contentDescription = contentDescription,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
        // The scrim is drawn last, so it dims the image beneath it at 40% opacity.
        if (uploading) {
            Box(
                Modifier.fillMaxSize().background(MaterialTheme.colorScheme.scrim.copy(alpha = 0.4f)),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(Modifier.size(32.dp), color = MaterialTheme.colorScheme.onPrimary)
            }
        } else if (onPick != null) {
            // Small "add/replace" badge in the corner.
            Surface(
                modifier = Modifier.align(Alignment.BottomEnd).padding(Spacing.xs),
                shape = MaterialTheme.shapes.small,
                color = MaterialTheme.colorScheme.primary,
            ) {
                // The padding sits inside the 18dp size, so the glyph itself draws at 14dp. The
                // description is null because the clickable's onClickLabel already names the
                // action.
                Icon(Icons.Default.AddAPhoto, contentDescription = null, modifier = Modifier.size(18.dp).padding(2.dp))
            }
        }
    }
}
