package com.seldenex.tv.ui

/**
 * Default key or content type for a rail item: null, leaving identity to the list position.
 */
object RailItemsDefault1 : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
