/*
 * Describes one playable item, a movie by default, with its artwork, stream address and watch
 * progress; episode fields, poster links and flags default to empty, null or false.
 */
package com.seldenex.tv.data

data class Video(
    val id: String,
    val title: String,
    val metadata: String,
    val description: String,
    val duration: String,
    val progress: Float,
    val artwork: Int,
    val backdrop: Int,
    val posterUrl: String = "",
    val backdropUrl: String = "",
    val streamUrl: String,
    val isDemo: Boolean = false,
    val isFeatured: Boolean = false,
    val contentKind: ContentKind = ContentKind.MOVIE,
    val seasonTitle: String = "",
    val episodeNumber: Int? = null,
    val categoryName: String = ""
)
