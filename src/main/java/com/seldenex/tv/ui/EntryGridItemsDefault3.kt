package com.seldenex.tv.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.seldenex.tv.data.CatalogEntry

/**
 * Adapts a per-entry span lambda to the index-based span callback; index must be within items,
 * else the list lookup throws.
 */
class EntryGridItemsDefault3(
    private val span: Function2<LazyGridItemSpanScope, CatalogEntry, GridItemSpan>,
    private val items: List<CatalogEntry>
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int
    ): GridItemSpan = span.invoke(scope, items[index])

}
