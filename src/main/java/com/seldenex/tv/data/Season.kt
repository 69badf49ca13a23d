/*
 * Groups a season's episodes, as Video items, with an optional number.
 */
package com.seldenex.tv.data

data class Season(
    val id: String,
    val title: String,
    val label: String,
    val number: Int?,
    val episodes: List<Video>
)
