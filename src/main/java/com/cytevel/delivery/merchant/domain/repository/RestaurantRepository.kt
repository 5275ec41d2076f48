package com.cytevel.delivery.merchant.domain.repository

import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.domain.model.BusinessHour
import com.cytevel.delivery.merchant.domain.model.ImageUpload
import com.cytevel.delivery.merchant.domain.model.Restaurant
import com.cytevel.delivery.merchant.domain.model.RestaurantUpdate
import com.cytevel.delivery.merchant.domain.model.StaffMember
import com.cytevel.delivery.merchant.domain.model.StoreImageType
import kotlinx.coroutines.flow.StateFlow

/**
 * restaurant is null until the first refresh or cache load, and again after sign-out.
 */
interface RestaurantRepository {
    /** Live restaurant state. */
    val restaurant: StateFlow<Restaurant?>

    suspend fun refresh(): AppResult<Restaurant>

    /** Update profile fields; returns the updated restaurant. */
    suspend fun update(update: RestaurantUpdate): AppResult<Restaurant>

    suspend fun setOpen(open: Boolean): AppResult<Restaurant>

    /** Replace the business-hours schedule. */
    suspend fun updateBusinessHours(hours: List<BusinessHour>): AppResult<Restaurant>

    suspend fun staff(): AppResult<List<StaffMember>>

    /**
     * Returns Unit, unlike the other writes here, which return the updated Restaurant; call
     * staff() again to see the new list.
     */
    suspend fun removeStaff(userId: String): AppResult<Unit>

    suspend fun uploadImage(type: StoreImageType, image: ImageUpload): AppResult<Restaurant>
}
