/*
 * Holds the signed-in merchant's restaurant in a StateFlow. The flow is seeded from a JSON cache
 * whenever the session user changes, and it is replaced, along with the cache, each time a full
 * fetch passes through save. Write calls go through ApiCaller and, on success, call refresh so
 * that the flow holds the server copy. setOpen and uploadImage first patch the in-memory value, so
 * callers still get an updated restaurant when that refresh fails. Staff calls touch neither the
 * cache nor the flow.
 */
package com.cytevel.delivery.merchant.data.repository

import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.core.database.JsonCache
import com.cytevel.delivery.merchant.core.datastore.SessionStore
import com.cytevel.delivery.merchant.core.network.ApiCaller
import com.cytevel.delivery.merchant.data.mapper.toDomain
import com.cytevel.delivery.merchant.data.remote.api.MerchantApi
import com.cytevel.delivery.merchant.data.remote.dto.BusinessHourInputDto
import com.cytevel.delivery.merchant.data.remote.dto.BusinessHoursRequestDto
import com.cytevel.delivery.merchant.data.remote.dto.RestaurantDto
import com.cytevel.delivery.merchant.data.remote.dto.ToggleOpenRequestDto
import com.cytevel.delivery.merchant.domain.model.BusinessHour
import com.cytevel.delivery.merchant.domain.model.ImageUpload
import com.cytevel.delivery.merchant.domain.model.LocalizedName
import com.cytevel.delivery.merchant.domain.model.Restaurant
import com.cytevel.delivery.merchant.domain.model.RestaurantUpdate
import com.cytevel.delivery.merchant.domain.model.StaffMember
import com.cytevel.delivery.merchant.domain.model.StoreImageType
import com.cytevel.delivery.merchant.domain.repository.RestaurantRepository

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Keeps every other language's non-null value from the current translations and sets th to the
 * trimmed new text. For example, current {th: "a", en: "b", lo: null} with th " c " gives {en:
 * "b", th: "c"}.
 */
internal fun translations(current: Map<String, String?>?, th: String): JsonObject = buildJsonObject {
    current
        ?.filterKeys { it != "th" }
        ?.forEach { (language, value) -> value?.let { put(language, JsonPrimitive(it)) } }
    put("th", JsonPrimitive(th.trim()))
}

/**
 * th is always written. en and lo are trimmed and, when blank, written as JSON null through
 * kotlinx put with a null String.
 */
internal fun LocalizedName.toJson(): JsonObject = buildJsonObject {
    put("th", JsonPrimitive(th.trim()))
    put("en", en.trim().takeIf { it.isNotEmpty() })
    put("lo", lo.trim().takeIf { it.isNotEmpty() })
}

/**
 * Builds the multipart field named "image". toMediaType throws if mimeType is not a valid media
 * type string.
 */
internal fun ImageUpload.toPart() = MultipartBody.Part.createFormData(
    "image",
    fileName,
    bytes.toRequestBody(mimeType.toMediaType()),
)

/** Session-scoped restaurant cache plus fresh reads from the merchant API. */
@Singleton
class RestaurantRepositoryImpl @Inject constructor(
    private val api: MerchantApi,
    private val apiCaller: ApiCaller,
    private val cache: JsonCache,
    sessionStore: SessionStore,
    scope: CoroutineScope,
) : RestaurantRepository {

    // Stays null until the cache load or a successful refresh sets it.
    private val _restaurant = MutableStateFlow<Restaurant?>(null)
    override val restaurant: StateFlow<Restaurant?> = _restaurant.asStateFlow()

    init {
        scope.launch {
            // distinctUntilChanged reloads only when the user id actually changes, not on every
            // session emission. A null user, or a cache miss, sets the flow to null.
            sessionStore.session.map { it?.userId }.distinctUntilChanged().collect { userId ->
                val cached = if (userId != null) {
                    cache.get(JsonCache.KEY_RESTAURANT, RestaurantDto.serializer())
                } else {
                    null
                }
                _restaurant.value = cached?.toDomain()
            }
        }
    }

    // Every full fetch goes through save, so the cache and the flow are updated together.
    override suspend fun refresh(): AppResult<Restaurant> = save(apiCaller.data { api.restaurant() })

    // The toggle response carries only the open and accepting flags, which are copied onto the
    // current value. If there is no current value, nothing is patched.
    override suspend fun setOpen(open: Boolean): AppResult<Restaurant> {
        val result = apiCaller.data { api.toggleOpen(ToggleOpenRequestDto(open)) }
        when (result) {
            is AppResult.Failure -> return result
            is AppResult.Success -> _restaurant.value = _restaurant.value?.copy(
                isOpen = result.data.isOpen,
                isAcceptingOrders = result.data.isAcceptingOrders,
            )
        }
        // If the refresh fails, the patched local copy is returned as success. Only when no local
        // copy exists is the refresh failure returned.
        val fresh = refresh()
        if (fresh is AppResult.Success) return fresh
        return _restaurant.value?.let { AppResult.Success(it) } ?: fresh
    }

    // Builds a partial JSON body from the non-null fields only. Name, description and address are
    // merged with the current translations so that other languages are kept.
    override suspend fun update(update: RestaurantUpdate): AppResult<Restaurant> {
        val current = _restaurant.value
        val body = buildJsonObject {
            update.nameTh?.let { put("name", translations(current?.nameTranslations, it)) }
            update.descriptionTh?.let {
                put("description", translations(current?.descriptionTranslations, it))
            }
            update.addressTh?.let { put("address", translations(current?.addressTranslations, it)) }
            update.phone?.let { put("phone", it.trim()) }
            // A blank email is sent as JSON null.
            update.email?.let { put("email", it.trim().ifEmpty { null }) }
            update.preparationTime?.let { put("preparation_time", it) }
            // toPlainString avoids exponent notation, so a value of 1E+2 is sent as "100".
            update.minimumOrder?.let { put("minimum_order", it.toPlainString()) }
            update.autoOpenBySchedule?.let { put("auto_open_by_schedule", it) }
            // Coordinates are sent only as a pair; a single coordinate on its own is ignored.
            if (update.latitude != null && update.longitude != null) {
                put("latitude", update.latitude)
                put("longitude", update.longitude)
            }
        }
        val result = apiCaller.data { api.updateRestaurant(body) }
        return when (result) {
            is AppResult.Failure -> result
            is AppResult.Success -> refresh()
        }
    }

    override suspend fun updateBusinessHours(hours: List<BusinessHour>): AppResult<Restaurant> {
        val body = BusinessHoursRequestDto(
            hours = hours.map {
                // For closed days, the open and close times are sent as null whatever values the
                // model holds.
                BusinessHourInputDto(
                    dayOfWeek = it.dayOfWeek,
                    isClosed = it.isClosed,
                    opensAt = if (it.isClosed) null else it.opensAt,
                    closesAt = if (it.isClosed) null else it.closesAt,
                )
            },
        )
        val result = apiCaller.data { api.updateBusinessHours(body) }
        return when (result) {
            is AppResult.Failure -> result
            is AppResult.Success -> refresh()
        }
    }

    // Each staff DTO maps to one StaffMember; the result is not cached.
    override suspend fun staff(): AppResult<List<StaffMember>> =
        when (val result = apiCaller.data { api.staff() }) {
            is AppResult.Success -> AppResult.Success(result.data.map { dto -> dto.toDomain() })
            is AppResult.Failure -> result
        }

    // Only success or failure is reported; the local restaurant state is not changed.
    override suspend fun removeStaff(userId: String): AppResult<Unit> =
        apiCaller.unit { api.removeStaff(userId) }

    override suspend fun uploadImage(type: StoreImageType, image: ImageUpload): AppResult<Restaurant> {
        val part = image.toPart()
        val result = apiCaller.data {
            // LOGO uses the logo endpoint, and every other image type uses the cover endpoint.
            if (type == StoreImageType.LOGO) {
                api.uploadLogo(part)
            } else {
                api.uploadCover(part)
            }
        }
        // Both URLs from the response are copied onto the current value before the refresh, as in
        // setOpen.
        when (result) {
            is AppResult.Failure -> return result
            is AppResult.Success -> _restaurant.value = _restaurant.value?.copy(
                logoUrl = result.data.logoUrl,
                coverUrl = result.data.coverUrl,
            )
        }
        val fresh = refresh()
        if (fresh is AppResult.Success) return fresh
        return _restaurant.value?.let { AppResult.Success(it) } ?: fresh
    }

    // On success the cache is written before the flow is set, so the next session's load in init
    // sees this copy.
    private suspend fun save(result: AppResult<RestaurantDto>): AppResult<Restaurant> {
        return when (result) {
            is AppResult.Failure -> result
            is AppResult.Success -> {
                val dto = result.data
                cache.put(JsonCache.KEY_RESTAURANT, RestaurantDto.serializer(), dto)
                val domain = dto.toDomain()
                _restaurant.value = domain
                AppResult.Success(domain)
            }
        }
    }
}
