/*
 * Checks email, phone and password input against fixed regex and length rules.
 */
package com.cytevel.delivery.merchant.core.utils

object Validators {
    private val EMAIL_REGEX =
        Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")
    private val PHONE_REGEX = Regex("^\\+?[0-9]{8,15}$")

    const val PASSWORD_MIN_LENGTH = 8
    const val NAME_MAX_LENGTH = 120

    /**
     * Only tests for an '@', unlike the full pattern check in isValidEmail.
     */
    fun looksLikeEmail(value: String) = value.contains('@')

    fun isValidEmail(value: String) = EMAIL_REGEX.matches(value.trim())

    fun normalizePhone(value: String) = value.replace(Regex("[\\s-]"), "")

    /**
     * Spaces and hyphens are stripped first, so "+49 151-123" becomes "+49151123", which has eight
     * digits and passes.
     */
    fun isValidPhone(value: String) = PHONE_REGEX.matches(normalizePhone(value))

    fun isValidPassword(value: String) =
        value.length >= PASSWORD_MIN_LENGTH &&
            value.any { it.isLetter() } &&
            value.any { it.isDigit() }
}
