/*
 * Holds OrdersViewModel's fully qualified name as the string map key; keepFieldType only
 * references it.
 */
package com.cytevel.delivery.merchant.feature.orders;

public final class OrdersViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.cytevel.delivery.merchant.feature.orders.OrdersViewModel";

  static OrdersViewModel keepFieldType;
}
