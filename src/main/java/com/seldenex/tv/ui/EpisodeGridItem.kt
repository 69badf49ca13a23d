/*
 * Renders one episode tile of a lazy grid for each index, reading the video from the held list and
 * its progress and completion from the watch state.
 */
package com.seldenex.tv.ui

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.seldenex.tv.data.Video
import com.seldenex.tv.data.WatchState

class EpisodeGridItem(
    private val items: List<Video>,
    private val watch: WatchState,
    private val onPlay: (Video) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        i: Int,
    ) {
        val video = items[i]
        // Episodes without a number fall back to their one-based position, so index 0 shows 1.
        val number = video.episodeNumber ?: (i + 1)
        EpisodeTile(
            number = number,
            progress = watch.progressOf(video),
            completed = watch.isCompleted(video),
            onClick = remember(onPlay, video) { { onPlay(video) } },
            modifier = Modifier.aspectRatio(1.4f),
        )
    }
}
