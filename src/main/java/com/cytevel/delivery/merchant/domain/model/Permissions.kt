/*
 * Permission slugs are kept as compile-time string constants in resource.action form, so each
 * check compares against one shared literal rather than a retyped string. Because they are const,
 * they can also be used in annotations and as when-branch labels.
 */
package com.cytevel.delivery.merchant.domain.model

/** Permission slugs. */
object Permissions {
    const val DASHBOARD_MERCHANT = "dashboard.merchant"
    const val ORDER_CONFIRM = "order.confirm"
    const val ORDER_CANCEL = "order.cancel"
    const val ORDER_UPDATE_STATUS = "order.update_status"
    const val RESTAURANT_UPDATE = "restaurant.update"
    const val RESTAURANT_TOGGLE_OPEN = "restaurant.toggle_open"
    const val RESTAURANT_MANAGE_STAFF = "restaurant.manage_staff"
    const val CATEGORY_CREATE = "category.create"
    const val CATEGORY_UPDATE = "category.update"
    const val CATEGORY_DELETE = "category.delete"
    const val MENU_CREATE = "menu.create"
    const val MENU_UPDATE = "menu.update"
    const val MENU_DELETE = "menu.delete"
    const val MENU_TOGGLE_AVAILABILITY = "menu.toggle_availability"
    /**
     * Unlike the other slugs, this action is camelCase; matching is by exact string, so it must
     * not be rewritten to snake_case.
     */
    const val OPTION_GROUP_VIEW_ANY = "option_group.viewAny"
    const val OPTION_GROUP_CREATE = "option_group.create"
    const val OPTION_GROUP_UPDATE = "option_group.update"
    const val OPTION_GROUP_DELETE = "option_group.delete"
    const val REPORT_MERCHANT = "report.merchant"
}
