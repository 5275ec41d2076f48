/*
 * Orders option groups by ascending sortOrder, so sorting with this comparator places lower values
 * first.
 */
package com.cytevel.delivery.merchant.data.repository

import com.cytevel.delivery.merchant.domain.model.OptionGroup

class OptionGroupSortOrderComparator : Comparator<OptionGroup> {
    override fun compare(a: OptionGroup, b: OptionGroup): Int = compareValues(a.sortOrder, b.sortOrder)
}
