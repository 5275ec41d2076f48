package com.cytevel.delivery.merchant.data.mapper

import com.cytevel.delivery.merchant.data.remote.dto.FoodItemDto
import com.cytevel.delivery.merchant.data.remote.dto.OrderDto
import com.cytevel.delivery.merchant.data.remote.dto.RestaurantDto
import com.cytevel.delivery.merchant.di.NetworkModule
import com.cytevel.delivery.merchant.domain.model.BusinessHour
import com.cytevel.delivery.merchant.domain.model.LocationLock
import com.cytevel.delivery.merchant.domain.model.LocationLockReason
import com.cytevel.delivery.merchant.domain.model.MenuPublishStatus
import com.cytevel.delivery.merchant.domain.model.OptionRule
import com.cytevel.delivery.merchant.domain.model.OrderItemOption
import com.cytevel.delivery.merchant.domain.model.OrderStatus
import com.cytevel.delivery.merchant.domain.model.Pricing
import com.cytevel.delivery.merchant.domain.model.Settlement
import java.math.BigDecimal
import java.time.OffsetDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The mappers on payloads as the server sends them, decoded with the app's own Json rules. */
class MerchantMapperTest {
    private val json = NetworkModule.provideJson()

    @Test
    fun anOrderKeepsItsLinesMoneySettlementAndHistory() {
        val order = json.decodeFromString(OrderDto.serializer(), ORDER).toDomain()

        assertEquals(OrderStatus.CONFIRMED, order.status)
        assertEquals("Khun A" to "0812345678", order.customerName to order.customerPhone)
        assertEquals("Soi 5", order.deliveryAddress!!.address)
        // The payload's note is a single space, so a blank note maps to null, not just an empty
        // one.
        assertNull(order.deliveryAddress!!.note)
        // itemCount adds quantities: 2 of the first line plus 1 of the second gives 3, not the two
        // lines.
        assertEquals(3, order.itemCount)
        val padThai = order.items.first()
        // assertEquals uses BigDecimal.equals, which also compares scale, so "70.00" must keep
        // both decimals through mapping.
        assertEquals(BigDecimal("70.00") to BigDecimal("140.00"), padThai.unitPrice to padThai.lineTotal)
        assertEquals(listOf(OrderItemOption("Size", "Large", BigDecimal("10.00"))), padThai.options)
        // The second line's note is an empty string, which also maps to null.
        assertNull(order.items[1].note)
        // The arguments follow the payload's pricing order, and the figures agree: 200.00 − 10.00
        // + 20.00 = 210.00.
        assertEquals(
            Pricing("THB", BigDecimal("200.00"), BigDecimal("10.00"), BigDecimal("20.00"), BigDecimal("0.00"),
                BigDecimal("0.00"), BigDecimal("0.00"), BigDecimal("210.00")),
            order.pricing,
        )
        // The fixture's figures agree: 15% of 200.00 is 30.00, and 200.00 − 30.00 leaves a 170.00
        // payout.
        assertEquals(Settlement(BigDecimal("30.00"), 15.0, "percentage", BigDecimal("170.00")), order.settlement)
        // History keeps the payload's order, and each entry's "to" becomes an OrderStatus.
        assertEquals(listOf(OrderStatus.PENDING, OrderStatus.CONFIRMED), order.history.map { it.to })
        // "from" stays the raw status string.
        assertEquals("pending", order.history[1].from)
        assertEquals(OffsetDateTime.parse("2025-01-31T10:02:00+07:00"), order.history[1].at)
        // The actions list is kept as raw strings in a set.
        assertEquals(setOf("preparing", "cancelled"), order.availableActions)
        // placed_at wins over created_at; a null or offset-less timestamp is dropped.
        assertEquals(OffsetDateTime.parse("2025-01-31T10:00:00+07:00"), order.placedAt)
        assertEquals(setOf("placed_at", "confirmed_at"), order.timestamps.keys)
    }

    @Test
    fun aRestaurantSortsItsHoursAndKeepsOnlyGivenTranslations() {
        val restaurant = json.decodeFromString(RestaurantDto.serializer(), RESTAURANT).toDomain()

        // Sorted by day_of_week and then by opening time, the reverse of the payload: day 0 first,
        // then day 1 at 09:00 before 17:00. Times lose their seconds ("09:00:00" becomes "09:00"),
        // and the closed day keeps null times.
        assertEquals(
            listOf(
                BusinessHour(0, null, null, isClosed = true),
                BusinessHour(1, "09:00", "14:00", isClosed = false),
                BusinessHour(1, "17:00", "01:00", isClosed = false, crossesMidnight = true),
            ),
            restaurant.businessHours,
        )
        // The null "lo" entry is dropped, not kept with a null value.
        assertEquals(mapOf("th" to "ร้านตัวอย่าง", "en" to "Sample Shop"), restaurant.nameTranslations)
        assertEquals(mapOf("th" to "ถนนหลัก"), restaurant.addressTranslations)
        // The currency comes from service_area.currency_code; the restaurant payload has no
        // currency field of its own.
        assertEquals("LAK", restaurant.currency)
        // compareTo ignores scale, so the JSON integer 50 matches whatever scale it decodes with.
        assertEquals(0, BigDecimal("50").compareTo(restaurant.minimumOrder))
        // The locked_reason "restaurant_accepting_orders" maps to ACCEPTING_ORDERS; editable false
        // and 2 active orders carry over.
        assertEquals(LocationLock(false, LocationLockReason.ACCEPTING_ORDERS, 2), restaurant.locationLock)
        // Taken from the nested service_area.id.
        assertEquals("1", restaurant.serviceAreaId)
    }

    @Test
    fun aMenuItemOrdersItsOptionsAndKeepsItemRulesBesideTheGroupDefaults() {
        val item = json.decodeFromString(FoodItemDto.serializer(), MENU_ITEM).toDomain()

        // Both come from the nested category object.
        assertEquals("3" to "Noodles", item.categoryId to item.categoryName)
        assertEquals(MenuPublishStatus.PUBLISHED, item.status)
        // regularPrice is original_price (100.00) and discountPrice is price (80.00).
        assertEquals(BigDecimal("100.00") to BigDecimal("80.00"), item.regularPrice to item.discountPrice)
        // An empty description maps to null.
        assertNull(item.description)
        val size = item.optionGroups.single()
        assertEquals(mapOf("th" to "ขนาด", "en" to "Size"), size.nameTranslations)
        // group_defaults becomes its own OptionRule, apart from the group's own is_required,
        // min_select and max_select.
        assertEquals(OptionRule(isRequired = true, minSelect = 1, maxSelect = 1), size.groupDefaults)
        // The group's own rules stay as the item set them: not required, minimum 0, no maximum.
        assertEquals(Triple(false, 0, null), Triple(size.isRequired, size.minSelect, size.maxSelect))
        // Here the item's rules (false, 0, none) differ from the defaults (true, 1, 1), and
        // hasOverride is true.
        assertTrue(size.hasOverride)
        // Options sort by sort_order: Regular (1) comes before Large (2), the reverse of the
        // payload.
        assertEquals(listOf("Regular", "Large"), size.options.map { it.name })
        assertEquals(BigDecimal("10.00"), size.options[1].priceAdjustment)
    }

    private companion object {
        /**
         * Order payload with the cases asserted above: a one-space delivery note, an empty item
         * note, a null entry and an offset-less entry in timestamps, and created_at differing from
         * placed_at.
         */
        const val ORDER = """{
          "id": "501", "order_number": "A-000501", "status": "confirmed", "status_label": "Confirmed",
          "payment_status": "paid", "payment_method": "promptpay", "payment_method_label": "PromptPay",
          "customer": {"name": "Khun A", "phone": "0812345678"},
          "delivery_address": {"recipient_name": "Khun A", "phone": "0812345678", "address": "Soi 5",
            "subdistrict": "Lumphini", "district": "Pathum Wan", "province": "Bangkok", "note": " "},
          "items": [
            {"id": "9001", "name": "Pad Thai", "quantity": 2, "unit_price": "70.00", "line_total": "140.00",
             "note": "no peanuts", "options": [{"group": "Size", "name": "Large", "price_adjustment": "10.00"}]},
            {"id": "9002", "name": "Thai Tea", "quantity": 1, "unit_price": "60.00", "line_total": "60.00", "note": ""}
          ],
          "pricing": {"currency": "THB", "subtotal": "200.00", "discount_total": "10.00", "delivery_fee": "20.00",
            "delivery_fee_discount": "0.00", "service_fee": "0.00", "tax_total": "0.00", "grand_total": "210.00"},
          "settlement": {"commission_amount": "30.00", "commission_rate": 15.0, "commission_type": "percentage",
            "merchant_payout": "170.00"},
          "estimated_prep_minutes": 15, "customer_note": "Ring bell", "cancel_reason": null, "rider": null,
          "status_history": [
            {"from": null, "to": "pending", "by_role": "customer", "note": null, "at": "2025-01-31T10:00:00+07:00"},
            {"from": "pending", "to": "confirmed", "by_role": "merchant_owner", "note": null, "at": "2025-01-31T10:02:00+07:00"}
          ],
          "available_actions": ["preparing", "cancelled"],
          "timestamps": {"placed_at": "2025-01-31T10:00:00+07:00", "confirmed_at": "2025-01-31T10:02:00+07:00",
            "ready_at": null, "delivered_at": "2025-01-31 11:00:00"},
          "created_at": "2025-01-31T09:59:58+07:00"
        }"""

        /**
         * Restaurant payload: hours out of order with seconds on the times, translations with null
         * entries, and a currency only inside service_area.
         */
        const val RESTAURANT = """{
          "id": "10", "name": "ร้านตัวอย่าง", "name_translations": {"th": "ร้านตัวอย่าง", "en": "Sample Shop", "lo": null},
          "address": "ถนนหลัก", "address_translations": {"th": "ถนนหลัก", "en": null},
          "status": "active", "is_open": true, "is_accepting_orders": true, "auto_open_by_schedule": false,
          "preparation_time": 20, "minimum_order": 50, "rating": 4.6, "rating_count": 120,
          "commission": {"type": "percentage", "rate": 15.0, "source": "restaurant"},
          "latitude": 17.97, "longitude": 102.63,
          "service_area": {"id": "1", "code": "VTE", "name": "Vientiane", "currency_code": "LAK"},
          "business_hours": [
            {"day_of_week": 1, "opens_at": "17:00:00", "closes_at": "01:00:00", "is_closed": false, "crosses_midnight": true},
            {"day_of_week": 1, "opens_at": "09:00:00", "closes_at": "14:00:00", "is_closed": false, "crosses_midnight": false},
            {"day_of_week": 0, "opens_at": null, "closes_at": null, "is_closed": true, "crosses_midnight": false}
          ],
          "location_change": {"editable": false, "locked_reason": "restaurant_accepting_orders", "active_orders": 2}
        }"""

        /**
         * Menu item payload: empty description, options listed against their sort_order, and group
         * rules that differ from group_defaults.
         */
        const val MENU_ITEM = """{
          "id": "77", "category": {"id": "3", "name": "Noodles"}, "name": "Pad Thai", "description": "",
          "name_translations": {"th": "ผัดไทย", "en": "Pad Thai", "lo": null},
          "price": "80.00", "original_price": "100.00", "cost_price": "40.00", "has_discount": true, "currency": "THB",
          "status": "published", "is_available": true, "is_orderable": true, "sort_order": 0, "total_sold": 132,
          "option_groups": [
            {"id": "5", "name": "Size", "name_translations": {"th": "ขนาด", "en": "Size", "lo": null},
             "selection_type": "single", "is_required": false, "min_select": 0, "max_select": null,
             "sort_order": 0, "is_active": true,
             "group_defaults": {"is_required": true, "min_select": 1, "max_select": 1},
             "options": [
               {"id": "22", "name": "Large", "price_adjustment": "10.00", "sort_order": 2},
               {"id": "21", "name": "Regular", "price_adjustment": "0.00", "is_default": true, "sort_order": 1}
             ]}
          ]
        }"""
    }
}
