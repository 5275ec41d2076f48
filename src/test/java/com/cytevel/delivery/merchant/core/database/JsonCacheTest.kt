/*
 * Exercises JsonCache over the real Room database and the app's Json configuration. put serializes
 * a DTO under a key and stamps it with the clock's time, and get decodes it with whatever
 * serializer the caller passes. A fixed clock makes savedAt predictable.
 */
package com.cytevel.delivery.merchant.core.database

import com.cytevel.delivery.merchant.data.remote.dto.BusinessHourDto
import com.cytevel.delivery.merchant.data.remote.dto.OrderDto
import com.cytevel.delivery.merchant.data.remote.dto.RestaurantDto
import com.cytevel.delivery.merchant.di.NetworkModule
import com.cytevel.delivery.merchant.di.StorageModule
import com.cytevel.delivery.merchant.testing.StandInRule
import com.cytevel.delivery.merchant.testing.app
import java.time.Clock
import java.time.Instant
import java.time.ZoneOffset
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JsonCacheTest {
    @get:Rule val standIn = StandInRule()

    @Test
    fun valuesRoundTripThroughRoomOneEntryPerKeyAndUnreadableOnesMiss() = runBlocking {
        val database = StorageModule.provideDatabase(app)
        val dao = database.cachedPayloadDao()
        // Fixed at one instant, so clock.millis() must equal the savedAt that put writes.
        val clock = Clock.fixed(Instant.parse("2025-01-31T03:00:00Z"), ZoneOffset.UTC)
        val cache = JsonCache(dao, NetworkModule.provideJson(), clock)
        // The Thai text in nameTranslations checks that non-ASCII text survives the round trip.
        val restaurant = RestaurantDto(
            id = "10",
            name = "Sample Shop",
            nameTranslations = JsonObject(mapOf("th" to JsonPrimitive("ร้านตัวอย่าง"))),
            isOpen = true,
            minimumOrder = 50.0,
            businessHours = listOf(BusinessHourDto(1, "09:00:00", "14:00:00")),
        )

        cache.put(JsonCache.KEY_RESTAURANT, RestaurantDto.serializer(), restaurant)
        assertEquals(restaurant, cache.get(JsonCache.KEY_RESTAURANT, RestaurantDto.serializer()))
        assertEquals(clock.millis(), dao.get(JsonCache.KEY_RESTAURANT)!!.savedAt)
        // A second put on the same key replaces the row instead of adding one, so the next get
        // sees isOpen=false.
        cache.put(JsonCache.KEY_RESTAURANT, RestaurantDto.serializer(), restaurant.copy(isOpen = false))
        assertEquals(false, cache.get(JsonCache.KEY_RESTAURANT, RestaurantDto.serializer())!!.isOpen)
        // A payload that no longer fits what is asked for is a miss, not a crash.
        assertNull(cache.get(JsonCache.KEY_RESTAURANT, ListSerializer(OrderDto.serializer())))

        // Clearing through the DAO directly shows that get reads from Room: no copy held in
        // JsonCache survives the clear.
        dao.clear()
        assertNull(cache.get(JsonCache.KEY_RESTAURANT, RestaurantDto.serializer()))
        database.close()
    }
}
