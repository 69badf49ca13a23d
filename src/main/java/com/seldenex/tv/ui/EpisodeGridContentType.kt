package com.seldenex.tv.ui

import com.seldenex.tv.data.Video

class EpisodeGridContentType(
    private val items: List<Video>,
) : (Int) -> Any? {
    /**
     * Null gives every item the same content type. The read still throws on an index outside
     * items.
     */
    override fun invoke(index: Int): Any? {
        // No content type is set; the item is only read
        items[index]
        return null
    }
}
