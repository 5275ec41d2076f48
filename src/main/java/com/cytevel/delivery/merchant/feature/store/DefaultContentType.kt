/*
 * Supplies a content-type function that ignores its argument and always returns null.
 */
package com.cytevel.delivery.merchant.feature.store

/**
 * The type stays nullable even though this lambda only yields null.
 */
@Suppress("RedundantNullableReturnType")
private val DefaultContentType: (Any?) -> Any? = { null }
