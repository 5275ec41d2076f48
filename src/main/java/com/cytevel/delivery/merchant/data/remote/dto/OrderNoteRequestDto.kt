/*
 * Request body carrying an optional order note for serialization.
 */
package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * A missing note key decodes to a null note.
 */
@Serializable
data class OrderNoteRequestDto(
    val note: String? = null
)
