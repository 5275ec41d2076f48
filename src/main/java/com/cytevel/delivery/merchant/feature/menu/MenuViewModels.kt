package com.cytevel.delivery.merchant.feature.menu

import com.cytevel.delivery.merchant.domain.model.MenuItem
import java.math.BigDecimal

/** Returns a copy of [this] with the item matching [id] passed through [transform]. */
internal inline fun List<MenuItem>.replace(id: String, transform: (MenuItem) -> MenuItem): List<MenuItem> =
    map { if (it.id == id) transform(it) else it }

/** Drops trailing decimal zeros and formats the value without exponent notation. */
internal fun BigDecimal.plain(): String = stripTrailingZeros().toPlainString()
