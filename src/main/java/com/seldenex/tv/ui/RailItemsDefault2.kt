package com.seldenex.tv.ui

/**
 * Maps a rail index to the caller's key for the item at that index.
 */
class RailItemsDefault2<T>(
    private val key: Function1<T, Any?>,
    private val items: List<T>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key.invoke(items[index])

}
