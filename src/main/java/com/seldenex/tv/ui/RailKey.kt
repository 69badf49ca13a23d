/*
 * Returns the key of the item at a given index in items.
 */
package com.seldenex.tv.ui

class RailKey<T>(
    private val key: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])

}
