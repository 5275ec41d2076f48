/*
 * Holds OrderDetailViewModel's fully qualified name as the string map key; keepFieldType only
 * references that type.
 */
package com.cytevel.delivery.merchant.feature.orderdetail;

public final class OrderDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.cytevel.delivery.merchant.feature.orderdetail.OrderDetailViewModel";

  static OrderDetailViewModel keepFieldType;
}
