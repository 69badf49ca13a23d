package com.seldenex.tv.data

/**
 * A listing in the catalog browser: a film or a series.
 */
sealed interface CatalogEntry {
    val id: String
    val title: String

    /**
     * The id and title always come from the wrapped item, so an entry cannot drift from its
     * source.
     */
    data class Film(val video: Video) : CatalogEntry {
        override val id get() = video.id
        override val title get() = video.title
    }

    data class Show(val series: Series) : CatalogEntry {
        override val id get() = series.id
        override val title get() = series.title
    }
}
