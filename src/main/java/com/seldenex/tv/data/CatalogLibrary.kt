package com.seldenex.tv.data

/**
 * Read-only catalog library. Keeps indexes ready for the UI
 * (films, episodes, series).
 */
data class CatalogLibrary(
    val movies: List<Video>,
    val episodes: List<Video>,
    val series: List<Series>,
    /** Featured video, if any. */
    val featured: Video?,
    val latestEpisodes: List<Video>,
    /** Film categories. */
    val movieCategories: List<CatalogGroup>,
) {
    // episodeId -> series.
    private val seriesByEpisodeId: Map<String, Series> =
        series
            .flatMap { it.episodes.map { ep -> ep.id to it } }
            .toMap()

    /**
     * Returns null for an episode in no series. If an episode id appears in several series, toMap
     * keeps the last one in the list.
     */
    fun seriesOf(episode: Video): Series? = seriesByEpisodeId[episode.id]

    /** Season of the series that the episode belongs to (null when not found). */
    fun seasonOf(episode: Video): Season? =
        seriesOf(episode)?.seasons?.firstOrNull { season -> season.episodes.any { it.id == episode.id } }
}
