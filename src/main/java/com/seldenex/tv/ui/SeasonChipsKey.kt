/*
 * Maps a chip index to the key function applied to its season.
 */
package com.seldenex.tv.ui

import com.seldenex.tv.data.Season

class SeasonChipsKey(
    private val key: (Int, Season) -> Any,
    private val items: List<Season>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
