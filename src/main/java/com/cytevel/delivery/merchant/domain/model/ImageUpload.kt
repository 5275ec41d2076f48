package com.cytevel.delivery.merchant.domain.model

/**
 * A staged image for upload: the bytes plus the MIME type and file name.
 */
class ImageUpload(
    val bytes: ByteArray,
    val mimeType: String,
    val fileName: String,
)
