// Stands in for the platform backend's database: users, tokens, restaurants, menus, orders and
// notifications kept in memory, seeded with a little data at start.
package com.cytevel.delivery.merchant.standin

import java.math.BigDecimal
import java.math.RoundingMode
import java.security.SecureRandom
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal val ZONE: ZoneId = ZoneId.of("Asia/Bangkok")
internal fun now(): OffsetDateTime = OffsetDateTime.now(ZONE).truncatedTo(ChronoUnit.SECONDS)
internal fun BigDecimal.money(): String = setScale(2, RoundingMode.HALF_UP).toPlainString()

internal typealias Names = MutableMap<String, String?>

internal class User(
    val id: Int, var name: String, var email: String?, var phone: String?, var password: String,
    val roles: List<String>, val permissions: List<String>, var active: Boolean = true,
    var locale: String = "th", var avatarUrl: String? = null,
)

internal class Token(val value: String, val userId: Int, var expiresAt: OffsetDateTime) {
    /** Error code a request with this token gets once it was revoked (logout) or rotated (refresh). */
    var deadCode: String? = null
}

/** A registered push token (FCM), as tests read them. */
data class DeviceTokenRecord(val userId: String, val token: String, val platform: String, val deviceName: String?)

internal class ServiceArea(val id: Int, val code: String, val name: String, val lat: Double, val lng: Double, val radiusKm: Double, val currency: String)

internal class Hour(val day: Int, val opensAt: String?, val closesAt: String?, val isClosed: Boolean) {
    val crossesMidnight: Boolean get() = !isClosed && opensAt != null && closesAt != null && closesAt < opensAt
}

internal class Restaurant(
    val id: Int, var name: Names, var description: Names, var address: Names, var phone: String?, var email: String?,
    var status: String, var isOpen: Boolean, var lat: Double, var lng: Double, val serviceAreaId: Int,
) {
    var logoUrl: String? = null
    var coverUrl: String? = null
    var autoOpen = false
    var prepTime: Int? = 20
    var minimumOrder: BigDecimal = BigDecimal(50)
    var commissionRate = 15.0
    var rating = 4.6
    var ratingCount = 120
    var hours = mutableListOf<Hour>()
}

internal class Membership(val restaurantId: Int, val userId: Int, val role: String, var active: Boolean = true)

internal class Category(val id: Int, val restaurantId: Int?, var name: Names, var slug: String, var sortOrder: Int = 0, var isActive: Boolean = true)

internal class Attachment(val groupId: Int, var isRequired: Boolean?, var minSelect: Int?, var maxSelect: Int?)

internal class MenuItem(val id: Int, val restaurantId: Int, var categoryId: Int, var name: Names, var price: BigDecimal) {
    var description: Names = mutableMapOf()
    var discountPrice: BigDecimal? = null
    var costPrice: BigDecimal? = null
    var status = "draft"
    var isAvailable = true
    var isRecommended = false
    var prepTime: Int? = null
    var sortOrder = 0
    var imageUrl: String? = null
    val attachments = mutableListOf<Attachment>()
    val sellingPrice: BigDecimal get() = discountPrice ?: price
}

internal class OptionGroup(val id: Int, val restaurantId: Int, var name: Names) {
    var selectionType = "single"
    var isRequired = false
    var minSelect = 0
    var maxSelect: Int? = 1
    var sortOrder = 0
    var isActive = true
}

internal class Option(val id: Int, val groupId: Int, var name: Names, var priceAdjustment: BigDecimal) {
    var isDefault = false
    var isAvailable = true
    var sortOrder = 0
}

internal class LineOption(val group: String, val name: String, val adjustment: BigDecimal)

internal class Line(val id: Int, val foodItemId: Int, val name: String, val quantity: Int, val unitPrice: BigDecimal, val note: String?, val options: List<LineOption>) {
    val lineTotal: BigDecimal get() = (unitPrice + options.fold(BigDecimal.ZERO) { a, o -> a + o.adjustment }) * BigDecimal(quantity)
}

internal class History(val from: String?, val to: String, val byRole: String, val note: String?, val at: OffsetDateTime)

internal class Rider(val name: String, val phone: String, val vehicleType: String, val vehiclePlate: String)

internal class Order(
    val id: Int, val restaurantId: Int, val customerName: String, val customerPhone: String, val address: JsonObject,
    val lines: List<Line>, val paymentMethod: String, var paymentStatus: String, val placedAt: OffsetDateTime,
    val commissionRate: Double, val customerNote: String?, val prepMinutes: Int?,
) {
    val number = "A-" + id.toString().padStart(6, '0')
    var status = "pending"
    val deliveryFee = BigDecimal(20)
    val discount: BigDecimal = BigDecimal.ZERO
    val history = mutableListOf(History(null, "pending", "customer", null, placedAt))
    val timestamps = linkedMapOf("placed_at" to placedAt)
    var cancelReason: String? = null
    var cancelledByRole: String? = null
    var rider: Rider? = null
    val subtotal: BigDecimal get() = lines.fold(BigDecimal.ZERO) { a, l -> a + l.lineTotal }
    val grandTotal: BigDecimal get() = subtotal - discount + deliveryFee
    val commission: BigDecimal get() = (subtotal * BigDecimal.valueOf(commissionRate) / BigDecimal(100)).setScale(2, RoundingMode.HALF_UP)
    val payout: BigDecimal get() = subtotal - discount - commission
    val isTerminal: Boolean get() = status == "delivered" || status == "cancelled"
}

internal class Notification(val id: String, val userId: Int, val event: String, val title: String, val body: String, val order: Order?, val createdAt: OffsetDateTime) {
    var readAt: OffsetDateTime? = null
}

internal class Image(val bytes: ByteArray, val contentType: String)

internal const val ROLE_OWNER = "merchant_owner"
internal const val ROLE_STAFF = "merchant_staff"
internal val ORDER_STATUSES = listOf("pending", "confirmed", "preparing", "ready_for_pickup", "rider_assigned", "picked_up", "delivering", "delivered", "cancelled")

internal val OWNER_PERMISSIONS = listOf(
    "dashboard.merchant", "order.confirm", "order.cancel", "order.update_status", "restaurant.update",
    "restaurant.toggle_open", "restaurant.manage_staff", "category.create", "category.update", "category.delete",
    "menu.create", "menu.update", "menu.delete", "menu.toggle_availability", "option_group.viewAny",
    "option_group.create", "option_group.update", "option_group.delete", "report.merchant",
)
internal val STAFF_PERMISSIONS = listOf(
    "dashboard.merchant", "order.confirm", "order.cancel", "order.update_status", "restaurant.toggle_open",
    "menu.toggle_availability", "option_group.viewAny",
)

/** All in-memory data; every request runs under this object's monitor. */
internal class State(val tokenTtlSeconds: Long) {
    private var nextId = 100
    fun id() = ++nextId
    private val random = SecureRandom()
    fun randomHex(bytes: Int) = ByteArray(bytes).also(random::nextBytes).joinToString("") { "%02x".format(it) }

    var realtime: Realtime? = null
    /** Scheme and host of the request being served, for absolute image URLs. */
    var origin = "http://127.0.0.1"

    val users = mutableListOf<User>()
    val tokens = mutableMapOf<String, Token>()
    val deviceTokens = mutableListOf<DeviceTokenRecord>()
    val areas = listOf(
        ServiceArea(1, "BKK", "Bangkok", 13.7563, 100.5018, 30.0, "THB"),
        ServiceArea(2, "VTE", "Vientiane", 17.9757, 102.6331, 25.0, "LAK"),
    )
    val restaurants = mutableListOf<Restaurant>()
    val memberships = mutableListOf<Membership>()
    val categories = mutableListOf<Category>()
    val items = mutableListOf<MenuItem>()
    val groups = mutableListOf<OptionGroup>()
    val options = mutableListOf<Option>()
    val orders = mutableListOf<Order>()
    val notifications = mutableListOf<Notification>()
    val images = mutableMapOf<String, Image>()

    fun userByLogin(login: String): User? = login.trim().let { l ->
        users.firstOrNull { it.email.equals(l, ignoreCase = true) || (it.phone != null && it.phone == l) }
    }
    fun membershipOf(userId: Int) = memberships.firstOrNull { it.userId == userId && it.active }
    fun restaurant(id: Int) = restaurants.first { it.id == id }
    fun area(id: Int) = areas.first { it.id == id }
    fun groupOptions(groupId: Int) = options.filter { it.groupId == groupId }.sortedWith(compareBy({ it.sortOrder }, { it.id }))

    fun issueToken(user: User): Token =
        Token(randomHex(20), user.id, now().plusSeconds(tokenTtlSeconds)).also { tokens[it.value] = it }

    fun seed() {
        fun user(name: String, email: String, phone: String, roles: List<String>, perms: List<String>) =
            User(id(), name, email, phone, SEED_PASSWORD, roles, perms).also { users += it }
        val owner = user("Somchai Owner", OWNER_EMAIL, "0811111111", listOf(ROLE_OWNER), OWNER_PERMISSIONS)
        val staff = user("Suda Staff", STAFF_EMAIL, "0822222222", listOf(ROLE_STAFF), STAFF_PERMISSIONS)
        user("Kanya Customer", CUSTOMER_EMAIL, "0833333333", listOf("customer"), emptyList())
        user("Niran NoStore", NO_STORE_EMAIL, "0844444444", listOf(ROLE_OWNER), OWNER_PERMISSIONS)
        val inactive = user("Pim Inactive", INACTIVE_EMAIL, "0855555555", listOf(ROLE_STAFF), STAFF_PERMISSIONS)
        inactive.active = false

        val r = Restaurant(
            id(), mutableMapOf("th" to "ครัวตัวอย่าง", "en" to "Sample Kitchen", "lo" to null),
            mutableMapOf("th" to "อาหารไทยตามสั่ง", "en" to "Thai dishes made to order"),
            mutableMapOf("th" to "99 ถนนสุขุมวิท กรุงเทพฯ", "en" to "99 Sukhumvit Rd, Bangkok"),
            "021234567", "shop@example.com", "active", true, 13.7400, 100.5600, 1,
        )
        for (day in 1..6) r.hours += Hour(day, "09:00", "21:00", false)
        r.hours += Hour(0, null, null, true)
        restaurants += r
        memberships += Membership(r.id, owner.id, "owner")
        memberships += Membership(r.id, staff.id, "staff")
        memberships += Membership(r.id, inactive.id, "staff")

        categories += Category(id(), null, mutableMapOf("th" to "อาหารจานเดียว", "en" to "Single dishes", "lo" to null), "single-dishes")
        categories += Category(id(), null, mutableMapOf("th" to "เครื่องดื่ม", "en" to "Beverages", "lo" to null), "beverages", 1)
        val noodles = Category(id(), r.id, mutableMapOf("th" to "ก๋วยเตี๋ยว", "en" to "Noodles", "lo" to null), "noodles")
        val rice = Category(id(), r.id, mutableMapOf("th" to "ข้าว", "en" to "Rice", "lo" to null), "rice", 1)
        val drinks = Category(id(), r.id, mutableMapOf("th" to "เครื่องดื่ม", "en" to "Drinks", "lo" to null), "drinks", 2)
        categories += listOf(noodles, rice, drinks)

        val size = OptionGroup(id(), r.id, mutableMapOf("th" to "ขนาด", "en" to "Size", "lo" to null)).apply { isRequired = true; minSelect = 1 }
        val extras = OptionGroup(id(), r.id, mutableMapOf("th" to "เพิ่มเติม", "en" to "Extras", "lo" to null))
            .apply { selectionType = "multiple"; maxSelect = 3; sortOrder = 1 }
        groups += listOf(size, extras)
        fun option(g: OptionGroup, th: String, en: String, adj: Int, order: Int, default: Boolean = false) =
            Option(id(), g.id, mutableMapOf("th" to th, "en" to en, "lo" to null), BigDecimal(adj))
                .apply { sortOrder = order; isDefault = default }.also { options += it }
        option(size, "ธรรมดา", "Regular", 0, 0, true)
        val large = option(size, "พิเศษ", "Large", 10, 1)
        val egg = option(extras, "ไข่ดาว", "Fried egg", 10, 0)
        option(extras, "กุ้งเพิ่ม", "Extra shrimp", 25, 1)

        fun item(c: Category, th: String, en: String, price: Int, order: Int, block: MenuItem.() -> Unit = {}) =
            MenuItem(id(), r.id, c.id, mutableMapOf("th" to th, "en" to en, "lo" to null), BigDecimal(price))
                .apply { status = "published"; sortOrder = order; prepTime = 10; block() }.also { items += it }
        val padThai = item(noodles, "ผัดไทยกุ้งสด", "Pad Thai with shrimp", 80, 0) {
            discountPrice = BigDecimal(70); costPrice = BigDecimal(35); isRecommended = true
            description = mutableMapOf("th" to "ผัดไทยเส้นจันท์ กุ้งสด", "en" to "Rice noodles with fresh shrimp")
            attachments += Attachment(size.id, null, null, null); attachments += Attachment(extras.id, null, null, 2)
        }
        val tomYum = item(noodles, "ก๋วยเตี๋ยวต้มยำ", "Tom Yum noodles", 60, 1) { attachments += Attachment(size.id, null, null, null) }
        val friedRice = item(rice, "ข้าวผัดหมู", "Pork fried rice", 55, 0) { attachments += Attachment(extras.id, null, null, null) }
        item(rice, "ข้าวกะเพราไก่", "Chicken basil rice", 60, 1) { isAvailable = false }
        val tea = item(drinks, "ชาไทยเย็น", "Thai iced tea", 35, 0) { prepTime = 3 }
        item(drinks, "น้ำมะพร้าวปั่น", "Coconut smoothie", 45, 1) { status = "draft" }

        val t = now()
        fun seedOrder(minutesAgo: Long, method: String, paid: Boolean, lines: List<Triple<MenuItem, Int, List<Option>>>, path: List<String>, rider: Boolean = false): Order {
            val o = newOrder(r, lines.map { (mi, q, opts) -> LineRequest(mi, q, opts, null) }, method, paid, t.minusMinutes(minutesAgo), "Khun Mali", "0899999999", null)
            var at = o.placedAt
            for (s in path) {
                at = at.plusMinutes(4)
                if (rider && s == "rider_assigned") o.rider = Rider("Somsak Rider", "0866666666", "motorbike", "1กข 1234")
                val by = when (s) { "confirmed", "preparing", "ready_for_pickup" -> ROLE_OWNER; "cancelled" -> "customer"; else -> "rider" }
                move(o, s, by, null, at)
            }
            if (o.status == "cancelled") { o.cancelReason = "Changed my mind"; o.cancelledByRole = "customer" }
            return o
        }
        val toDelivered = listOf("confirmed", "preparing", "ready_for_pickup", "rider_assigned", "picked_up", "delivering", "delivered")
        seedOrder(60L * 24 * 10, "cash", true, listOf(Triple(friedRice, 2, emptyList())), toDelivered, rider = true)
        seedOrder(60L * 24 + 120, "promptpay", true, listOf(Triple(padThai, 1, listOf(large)), Triple(tea, 2, emptyList())), toDelivered, rider = true)
        seedOrder(60L * 24 + 30, "cash", true, listOf(Triple(tomYum, 1, emptyList())), toDelivered, rider = true)
        seedOrder(150, "cash", true, listOf(Triple(padThai, 2, listOf(egg)), Triple(tea, 1, emptyList())), toDelivered, rider = true)
        seedOrder(130, "promptpay", true, listOf(Triple(friedRice, 1, emptyList())), toDelivered, rider = true)
        seedOrder(100, "cash", false, listOf(Triple(tomYum, 1, emptyList())), listOf("cancelled"))
        seedOrder(45, "cash", false, listOf(Triple(padThai, 1, emptyList())), toDelivered.take(6), rider = true)
        seedOrder(30, "cash", false, listOf(Triple(friedRice, 1, emptyList()), Triple(tea, 1, emptyList())), toDelivered.take(3))
        seedOrder(20, "credit_card", true, listOf(Triple(tomYum, 2, listOf(large))), toDelivered.take(2))
        seedOrder(12, "cash", false, listOf(Triple(padThai, 1, listOf(large, egg))), toDelivered.take(1))
        seedOrder(5, "promptpay", false, listOf(Triple(tea, 3, emptyList())), emptyList())
        seedOrder(2, "cash", false, listOf(Triple(friedRice, 1, emptyList()), Triple(padThai, 1, emptyList())), emptyList())
    }

    class LineRequest(val item: MenuItem, val quantity: Int, val options: List<Option>, val note: String?)

    fun newOrder(r: Restaurant, lines: List<LineRequest>, method: String, paid: Boolean, at: OffsetDateTime, customer: String, phone: String, note: String?): Order {
        val address = buildJsonObject {
            put("recipient_name", customer); put("phone", phone); put("address", "12/3 Soi Ari 5")
            put("subdistrict", "Samsen Nai"); put("district", "Phaya Thai"); put("province", "Bangkok"); put("note", "Gate with red door")
        }
        val orderLines = lines.map { l ->
            Line(id(), l.item.id, l.item.name["th"] ?: l.item.name.values.firstNotNullOfOrNull { it } ?: "", l.quantity, l.item.sellingPrice, l.note,
                l.options.map { o -> LineOption(groups.first { it.id == o.groupId }.name["th"] ?: "", o.name["th"] ?: "", o.priceAdjustment) })
        }
        val prep = lines.mapNotNull { it.item.prepTime }.maxOrNull() ?: r.prepTime
        return Order(id(), r.id, customer, phone, address, orderLines, method, if (paid) "paid" else "unpaid", at, r.commissionRate, note, prep)
            .also { orders += it }
    }

    fun move(o: Order, to: String, byRole: String, note: String?, at: OffsetDateTime = now()) {
        o.history += History(o.status, to, byRole, note, at)
        o.status = to
        o.timestamps["${to}_at"] = at
    }

    companion object {
        const val SEED_PASSWORD = "password123"
        const val OWNER_EMAIL = "owner@example.com"
        const val STAFF_EMAIL = "staff@example.com"
        const val CUSTOMER_EMAIL = "customer@example.com"
        const val NO_STORE_EMAIL = "nostore@example.com"
        const val INACTIVE_EMAIL = "inactive@example.com"
    }
}
