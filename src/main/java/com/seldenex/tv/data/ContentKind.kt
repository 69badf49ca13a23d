package com.seldenex.tv.data

/**
 * Organizer splits videos by kind; some episodes are reclassified as movies.
 */
enum class ContentKind {
    MOVIE,
    EPISODE,
}
