package com.seldenex.tv.ui

import com.seldenex.tv.data.CatalogEntry

/**
 * Maps a grid index to the caller's key by looking up that entry in items.
 */
class EntryGridItemsDefault2(
    private val key: Function1<CatalogEntry, Any?>,
    private val items: List<CatalogEntry>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key.invoke(items[index])

}
