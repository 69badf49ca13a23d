package com.seldenex.tv.ui

/**
 * Maps a rail index to the caller's content type for the item at that index.
 */
class RailItemsDefault3<T>(
    private val contentType: Function1<T, Any?>,
    private val items: List<T>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])

}
