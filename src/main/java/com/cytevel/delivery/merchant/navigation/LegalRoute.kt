/*
 * Serializable route whose single required document string travels in its encoded form.
 */
package com.cytevel.delivery.merchant.navigation

import kotlinx.serialization.Serializable

@Serializable
data class LegalRoute(val document: String)
