/*
 * Draws the entry at an index in items as an EntryPoster that passes that entry to onSelect when
 * clicked. When firstItemFocus is given, the cell whose id matches the first entry of entries also
 * carries it, so focus can be sent there.
 */
package com.seldenex.tv.ui

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import com.seldenex.tv.data.CatalogEntry

class EntryGridCell(
    private val items: List<CatalogEntry>,
    private val onSelect: (CatalogEntry) -> Unit,
    private val entries: List<CatalogEntry>,
    private val firstItemFocus: FocusRequester?
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int
    ) {
        val entry = items[index]
        // The click lambda is remembered on onSelect and entry, so recomposition reuses it until
        // either one changes.
        EntryPoster(
            entry = entry,
            onClick = remember(onSelect, entry) {
                {
                    onSelect(entry)
                }
            },
            // 2:3 poster shape
            modifier = Modifier.aspectRatio(Tv.POSTER_RATIO)
                .then(
                    if (entry.id == entries.first().id && firstItemFocus != null) {
                        // The match is by id, not by position, and entries.first() needs entries
                        // to be non-empty.
                        Modifier.focusRequester(firstItemFocus)
                    } else {
                        Modifier
                    }
                )
        )
    }

}
