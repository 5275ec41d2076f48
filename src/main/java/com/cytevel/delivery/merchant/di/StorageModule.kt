/*
 * Hilt module supplying app-wide storage: two Preferences DataStores told apart by the
 * @SessionDataStore and @SettingsDataStore qualifiers, a Room database with its DAO, and a UTC
 * clock. Every provider except the DAO is a singleton.
 */
package com.cytevel.delivery.merchant.di

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.room.Room

import com.cytevel.delivery.merchant.core.database.CytevelDatabase
import com.cytevel.delivery.merchant.core.database.CachedPayloadDao
import com.cytevel.delivery.merchant.core.datastore.SessionDataStore
import com.cytevel.delivery.merchant.core.datastore.SettingsDataStore

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import java.time.Clock

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object StorageModule {

    @Provides
    @Singleton
    @SessionDataStore
    fun provideSessionDataStore(@ApplicationContext context: Context): DataStore<Preferences> =
        PreferenceDataStoreFactory.create(
            produceFile = { context.preferencesDataStoreFile("session") },
        )

    /**
     * Uses the same factory as the session store but a separate "settings" file, so the two sets
     * of preferences never share keys.
     */
    @Provides
    @Singleton
    @SettingsDataStore
    fun provideSettingsDataStore(@ApplicationContext context: Context): DataStore<Preferences> =
        PreferenceDataStoreFactory.create(
            produceFile = { context.preferencesDataStoreFile("settings") },
        )

    /**
     * Local Room cache, rebuilt destructively on schema change.
     */
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): CytevelDatabase =
        Room.databaseBuilder(context, CytevelDatabase::class.java, "cytevel-merchant.db")
            .fallbackToDestructiveMigration(true)
            .build()

    /**
     * No scope here: each injection calls cachedPayloadDao() again on the one singleton database.
     */
    @Provides
    fun provideCachedPayloadDao(database: CytevelDatabase): CachedPayloadDao =
        database.cachedPayloadDao()

    /**
     * Clock.systemUTC reports instants in UTC whatever the device time zone is.
     */
    @Provides
    @Singleton
    fun provideClock(): Clock = Clock.systemUTC()
}
