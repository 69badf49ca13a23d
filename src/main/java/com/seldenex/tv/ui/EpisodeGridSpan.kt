/*
 * Adapts a video-aware span function to the index-based span callback of a lazy grid, looking each
 * index up in the held list.
 */
package com.seldenex.tv.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.seldenex.tv.data.Video

class EpisodeGridSpan(
    private val span: (LazyGridItemSpanScope, Int, Video) -> GridItemSpan,
    private val items: List<Video>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int,
    ): GridItemSpan = span(scope, index, items[index])
}
