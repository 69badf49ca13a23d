/*
 * Holds a loaded video list and whether it came from the demo fallback.
 */
package com.seldenex.tv.data

data class CatalogSnapshot(
    val videos: List<Video>,
    val isOffline: Boolean,
)
