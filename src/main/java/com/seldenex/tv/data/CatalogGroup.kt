package com.seldenex.tv.data

/** A titled group of videos, such as a film category. */
data class CatalogGroup(
    val title: String,
    val videos: List<Video>,
)
