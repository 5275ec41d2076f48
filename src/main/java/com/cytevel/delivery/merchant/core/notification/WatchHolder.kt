/*
 * Declares a two-value enum, UI and SERVICE, with no behavior of its own.
 */
package com.cytevel.delivery.merchant.core.notification

enum class WatchHolder { UI, SERVICE }
