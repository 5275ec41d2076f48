/*
 * For each image type, the longest allowed edge in pixels and a fixed JPEG file name.
 */
package com.cytevel.delivery.merchant.core.utils

enum class ImageKind(
  val maxEdgePx: Int,
  val fileName: String,
) {
  LOGO(maxEdgePx = 512, fileName = "logo.jpg"),
  COVER(maxEdgePx = 1_600, fileName = "cover.jpg"),
  FOOD(maxEdgePx = 1_024, fileName = "food.jpg"),
}
