/*
 * Turns a span function on catalog entries into one on indexes by reading items[index]. The grid's
 * span scope is passed through unchanged.
 */
package com.seldenex.tv.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.seldenex.tv.data.CatalogEntry

class EntryGridSpan(
    private val span: (LazyGridItemSpanScope, CatalogEntry) -> GridItemSpan,
    private val items: List<CatalogEntry>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int
    ): GridItemSpan = span(scope, items[index])

}
