/*
 * Turns a key function on entries into one on indexes into items.
 */
package com.seldenex.tv.ui

import com.seldenex.tv.data.CatalogEntry

class EntryGridKey(
    private val key: (CatalogEntry) -> Any?,
    private val items: List<CatalogEntry>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])

}
