package com.cytevel.delivery.merchant.feature.store

/** Resolves a content type by index from the backing item list. */
private class IndexedContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    /**
     * An index outside items throws; contentType runs again on every call.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
