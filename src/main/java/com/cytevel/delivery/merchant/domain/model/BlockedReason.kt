package com.cytevel.delivery.merchant.domain.model

/** Reason why an order action is not available. */
enum class BlockedReason { AWAITING_PAYMENT, RESTAURANT_CLOSED, OFFLINE }
