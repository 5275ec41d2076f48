package com.cytevel.delivery.merchant.core.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** One cached JSON payload under its key; [savedAt] is epoch millis. */
@Entity(tableName = "cached_payloads")
data class CachedPayloadEntity(
    @PrimaryKey val key: String,
    val payload: String,
    @ColumnInfo(name = "saved_at") val savedAt: Long,
)
