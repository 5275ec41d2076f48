/*
 * Pins how AppError values become user-facing text. ErrorMessageMapper.toUiText picks a string
 * resource by the server's code first, then by HTTP status, and by error kind for transport
 * failures. fieldError and formMessage split validation errors between the shown form fields and
 * the form-wide message.
 */
package com.cytevel.delivery.merchant.core.common

import com.cytevel.delivery.merchant.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ErrorMessageMapperTest {
    /**
     * Casts to UiText.Res, so a mapping that returned UiText.Text would fail with a
     * ClassCastException rather than an assertion.
     */
    private fun message(error: AppError) = (ErrorMessageMapper.toUiText(error) as UiText.Res).id

    @Test
    fun theServersCodeWinsOverTheStatusAndTransportErrorsHaveTheirOwnText() {
        assertEquals(R.string.error_order_already_updated, message(AppError.Http(409, "invalid_order_transition")))
        // A 409 with a code the mapper does not know falls back to the status-based conflict text.
        assertEquals(R.string.error_conflict, message(AppError.Http(409, "a_code_the_app_does_not_know")))
        assertEquals(R.string.error_forbidden, message(AppError.Http(403, null)))
        assertEquals(R.string.error_validation, message(AppError.Http(422, null)))
        assertEquals(R.string.error_maintenance, message(AppError.Http(503, null)))
        assertEquals(R.string.error_server, message(AppError.Http(502, null)))
        // 418 matches no mapped status, so it lands on the generic unexpected text, as does an
        // Unexpected error below.
        assertEquals(R.string.error_unexpected, message(AppError.Http(418, null)))
        assertEquals(R.string.error_no_connection, message(AppError.NoConnection))
        assertEquals(R.string.error_unreachable, message(AppError.Unreachable))
        assertEquals(R.string.error_timeout, message(AppError.Timeout))
        assertEquals(R.string.error_unexpected, message(AppError.Unexpected(IllegalStateException())))
    }

    @Test
    fun fieldErrorsGoToTheirFieldsAndOnlyTheRestToTheForm() {
        val invalid = AppError.Http(
            422,
            null,
            errors = mapOf(
                "name.th" to listOf("The Thai name is required."),
                "price" to listOf("The price must be at least 0.", "The price must be a number."),
                "slug" to listOf("The slug has already been taken."),
            ),
        )
        // When a field has several messages, only the first one is shown.
        assertEquals(UiText.Text("The price must be at least 0."), invalid.fieldError("price"))
        assertEquals(UiText.Text("The Thai name is required."), invalid.fieldError("name.th"))
        // A field with no server errors gets null.
        assertNull(invalid.fieldError("phone"))
        // "name.th" belongs to the shown "name" field; "slug" has no field on the form.
        assertEquals(UiText.Text("The slug has already been taken."), invalid.formMessage(setOf("name", "price")))
        assertNull(invalid.formMessage(setOf("name", "price", "slug")))
        // Without field errors the form shows the mapped message.
        assertEquals(UiText.Res(R.string.error_validation), AppError.Http(422, null).formMessage(setOf("name")))
        assertEquals(UiText.Res(R.string.error_no_connection), AppError.NoConnection.formMessage(setOf("name")))
        assertNull(AppError.NoConnection.fieldError("name"))
    }
}
