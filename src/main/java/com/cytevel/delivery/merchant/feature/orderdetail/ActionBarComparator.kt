/*
 * Sorts available order actions so that CANCEL comes before every other action, while all other
 * actions compare equal.
 */
package com.cytevel.delivery.merchant.feature.orderdetail

import com.cytevel.delivery.merchant.domain.model.AvailableOrderAction
import com.cytevel.delivery.merchant.domain.model.OrderAction

internal class ActionBarComparator : Comparator<AvailableOrderAction> {
    override fun compare(
        a: AvailableOrderAction,
        b: AvailableOrderAction,
    ): Int = compareValues(
        if (a.action ==
            OrderAction.CANCEL
        ) {
            // For example, CANCEL against any other action compares 0 with 1, so compareValues
            // returns a negative result.
            0
        } else {
            1
        },
        if (b.action ==
            OrderAction.CANCEL
        ) {
            0
        } else {
            1
        },
    )
}
