package com.cytevel.delivery.merchant.feature.store

/** Resolves an item key by index from the backing item list. */
private class IndexedItemKey(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    /**
     * An index outside items throws; key runs again on every call.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
