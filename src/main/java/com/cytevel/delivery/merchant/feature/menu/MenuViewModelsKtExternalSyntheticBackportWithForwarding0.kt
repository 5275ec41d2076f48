/*
 * Declares a public class with no members, constructor parameters or behavior.
 */
package com.cytevel.delivery.merchant.feature.menu

class `MenuViewModelsKt$$ExternalSyntheticBackportWithForwarding0`
