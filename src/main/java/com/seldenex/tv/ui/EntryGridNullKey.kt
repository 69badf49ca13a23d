/*
 * Function object that ignores its argument and always returns null.
 */
package com.seldenex.tv.ui

object EntryGridNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
