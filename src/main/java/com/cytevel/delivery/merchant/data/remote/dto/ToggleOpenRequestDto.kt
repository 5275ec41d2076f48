package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// ── Request DTOs ──────────────────────────────────────────────────────────────

@Serializable
data class ToggleOpenRequestDto(
    @SerialName("is_open")
    val isOpen: Boolean,
)
