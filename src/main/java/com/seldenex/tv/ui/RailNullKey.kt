/*
 * Key function that always returns null, whatever item it gets.
 */
package com.seldenex.tv.ui

object RailNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
