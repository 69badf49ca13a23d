/*
 * Turns a content-type function on entries into one on indexes by reading items[index].
 */
package com.seldenex.tv.ui

import com.seldenex.tv.data.CatalogEntry

class EntryGridContentType(
    private val contentType: (CatalogEntry) -> Any?,
    private val items: List<CatalogEntry>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])

}
