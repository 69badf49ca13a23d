package com.seldenex.tv.ui

import com.seldenex.tv.data.Season

class SeasonChipsContentType(
    private val items: List<Season>,
) : (Int) -> Any? {
    /**
     * Null gives every chip the same content type. The read still throws on an index outside
     * items.
     */
    override fun invoke(index: Int): Any? {
        // No content type is set; the item is only read
        items[index]
        return null
    }
}
