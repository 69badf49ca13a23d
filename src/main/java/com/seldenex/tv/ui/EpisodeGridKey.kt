/*
 * Maps a grid index to the key function applied to its video.
 */
package com.seldenex.tv.ui

import com.seldenex.tv.data.Video

class EpisodeGridKey(
    private val key: (Int, Video) -> Any,
    private val items: List<Video>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
