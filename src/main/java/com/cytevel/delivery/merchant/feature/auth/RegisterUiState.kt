package com.cytevel.delivery.merchant.feature.auth

import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.core.utils.LatLng
import com.cytevel.delivery.merchant.domain.model.ServiceAreaMatcher
import com.cytevel.delivery.merchant.domain.model.ServiceAreaOption

/**
 * matchedArea and mapStart are getters declared in the body, so they are recomputed on every read
 * and left out of equals, hashCode and copy.
 */
data class RegisterUiState(
    // service areas + loading
    val isLoadingOptions: Boolean = true,
    val optionsError: UiText? = null,
    val serviceAreas: List<ServiceAreaOption> = emptyList(),

    // account fields
    val name: String = "",
    val email: String = "",
    val phone: String = "",
    val password: String = "",
    val passwordConfirmation: String = "",

    // shop fields
    val shopName: String = "",
    val shopPhone: String = "",
    val shopAddress: String = "",
    val location: LatLng? = null,
    val isLocating: Boolean = false,

    val acceptedTerms: Boolean = false,

    // field errors keyed by field name, plus a form-wide error
    val fieldErrors: Map<String, UiText> = emptyMap(),
    val formError: UiText? = null,

    val isSubmitting: Boolean = false,
) {
    /** Which service area the current pin falls inside, if any (null when there is no pin or no match). */
    val matchedArea: ServiceAreaOption?
        get() = location?.let { ServiceAreaMatcher.match(serviceAreas, it.latitude, it.longitude) }

    /** Best map camera start: pin > first area with coordinates > null. */
    val mapStart: LatLng?
        get() = location
            ?: serviceAreas.firstNotNullOfOrNull { option ->
                val lat = option.latitude
                val lon = option.longitude
                // An area missing either coordinate is skipped, so the camera starts at the first
                // area that has both; with no pin and no such area, mapStart is null.
                if (lat != null && lon != null) LatLng(lat, lon) else null
            }
}
