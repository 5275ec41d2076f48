package com.cytevel.delivery.merchant.core.database

import androidx.room.Database
import androidx.room.RoomDatabase

/** The app's local cache database. */
@Database(entities = [CachedPayloadEntity::class], version = 1, exportSchema = false)
abstract class CytevelDatabase : RoomDatabase() {
    abstract fun cachedPayloadDao(): CachedPayloadDao
}
