/*
 * Holds the store profile screen's state: the loaded restaurant, permission flags, form fields
 * kept as strings, the picked map location, service areas and save or upload progress. Derived
 * properties check the lock and compare the picked pin with the restaurant's saved coordinates.
 */
package com.cytevel.delivery.merchant.feature.store

import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.core.utils.LatLng
import com.cytevel.delivery.merchant.domain.model.LocationLock
import com.cytevel.delivery.merchant.domain.model.Restaurant
import com.cytevel.delivery.merchant.domain.model.ServiceAreaOption
import com.cytevel.delivery.merchant.domain.model.StoreImageType
import kotlin.math.abs

data class StoreProfileUiState(
    val restaurant: Restaurant? = null,
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val error: UiText? = null,

    val canEdit: Boolean = false,
    val canManageStaff: Boolean = false,
    val canSeeFinance: Boolean = false,

    val name: String = "",
    val description: String = "",
    val address: String = "",
    val phone: String = "",
    val email: String = "",
    val preparationTime: String = "",
    val minimumOrder: String = "",
    val autoOpen: Boolean = false,

    val location: LatLng? = null,
    val serviceAreas: List<ServiceAreaOption> = emptyList(),

    val isLocating: Boolean = false,
    val uploading: StoreImageType? = null,

    val fieldErrors: Map<String, UiText> = emptyMap(),
    val formError: UiText? = null,
    val isSaving: Boolean = false,
) {
    val locationLock: LocationLock? get() = restaurant?.locationLock

    /**
     * The pin can move only when editing is allowed and there is no lock or its editable flag is
     * not false, so a null flag counts as movable.
     */
    val canMovePin: Boolean
        get() = canEdit && locationLock?.editable != false

    val locationChanged: Boolean
        get() {
            // With no picked location or no loaded restaurant there is nothing to compare, so
            // nothing has changed.
            val loc = location ?: return false
            val saved = restaurant ?: return false
            // If the saved restaurant lacks either coordinate, any picked location counts as a
            // change.
            val lat = saved.latitude ?: return true
            val lng = saved.longitude ?: return true
            // Differences up to 1e-7 degrees count as equal, so 10.0 against 10.00000005 reports
            // no change.
            return abs(loc.latitude - lat) > LOCATION_EPSILON ||
                abs(loc.longitude - lng) > LOCATION_EPSILON
        }

    private companion object {
        const val LOCATION_EPSILON = 1e-7
    }
}
