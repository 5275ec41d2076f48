/*
 * Reads a picked image through the ContentResolver on the IO dispatcher. It opens the stream
 * twice: first to read only the dimensions, then to decode at a power-of-two subsample. It then
 * scales exactly to the limit and compresses to JPEG. An unreadable stream, a failed decode or any
 * thrown exception ends in null.
 */
package com.cytevel.delivery.merchant.core.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.cytevel.delivery.merchant.domain.model.ImageUpload
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.ByteArrayOutputStream
import javax.inject.Inject
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Turns a picked image into an upload: longest edge at most [ImageKind.maxEdgePx], as JPEG. */
class ImageProcessor @Inject constructor(
  @ApplicationContext private val context: Context,
) {
  /** The prepared upload, or null when the image can't be read or decoded. */
  suspend fun prepare(uri: Uri, kind: ImageKind): ImageUpload? = withContext(Dispatchers.IO) {
    runCatching {
      val resolver = context.contentResolver
      val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
      // If the stream can't be opened or isn't an image, outWidth and outHeight stay at or below
      // zero, and the check below returns null.
      resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
      val longest = max(bounds.outWidth, bounds.outHeight)
      if (longest <= 0) return@runCatching null
      // Decode at the largest power-of-two reduction that still covers the target size.
      var sample = 1
      // Example: longest 4000 with maxEdgePx 1024 gives sample 2 (2000 ≥ 1024, then 1000 < 1024),
      // a bitmap about 2000 px long.
      while (longest / (sample * 2) >= kind.maxEdgePx) sample *= 2
      val decoded = resolver.openInputStream(uri)?.use {
        BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
      } ?: return@runCatching null
      // Continuing the example, scale is 0.512, so 2000×1500 becomes 1024×768. A scale of 1 or
      // more leaves the bitmap unenlarged.
      val scale = kind.maxEdgePx.toFloat() / max(decoded.width, decoded.height)
      val bitmap = if (scale < 1f) {
        Bitmap.createScaledBitmap(
          decoded,
          (decoded.width * scale).roundToInt().coerceAtLeast(1),
          (decoded.height * scale).roundToInt().coerceAtLeast(1),
          true,
        )
      } else {
        decoded
      }
      val bytes = ByteArrayOutputStream().use { out ->
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)
        out.toByteArray()
      }
      ImageUpload(bytes = bytes, mimeType = "image/jpeg", fileName = kind.fileName)
    }.getOrNull()
  }

  private companion object {
    const val JPEG_QUALITY = 85
  }
}
