/*
 * Holds NotificationsViewModel's fully qualified name as the string map key; keepFieldType only
 * references that type.
 */
package com.cytevel.delivery.merchant.feature.notification;

public final class NotificationsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.cytevel.delivery.merchant.feature.notification.NotificationsViewModel";

  static NotificationsViewModel keepFieldType;
}
