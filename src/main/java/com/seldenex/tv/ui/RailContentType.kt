/*
 * Returns the content type of the item at a given index in items.
 */
package com.seldenex.tv.ui

class RailContentType<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])

}
