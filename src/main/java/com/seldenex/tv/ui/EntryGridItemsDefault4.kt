package com.seldenex.tv.ui

import com.seldenex.tv.data.CatalogEntry

/**
 * Maps a grid index to the caller's content type for that entry, letting cells of one type be
 * reused.
 */
class EntryGridItemsDefault4(
    private val contentType: Function1<CatalogEntry, Any?>,
    private val items: List<CatalogEntry>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])

}
