package com.cytevel.delivery.merchant.domain.model

/** Kind of store image. */
enum class StoreImageType { LOGO, COVER }
