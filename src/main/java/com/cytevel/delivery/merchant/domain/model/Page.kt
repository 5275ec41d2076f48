package com.cytevel.delivery.merchant.domain.model

/** Generic paging envelope. */
data class Page<T>(
    val items: List<T>,
    val currentPage: Int,
    val hasNextPage: Boolean,
    val total: Int?,
)
