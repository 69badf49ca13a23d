package com.seldenex.tv.data

/**
 * Biblioteca somente-leitura do catálogo. Mantém índices prontos para a UI
 * (filmes, episódios, séries).
 */
data class CatalogLibrary(
    val movies: List<Video>,
    val episodes: List<Video>,
    val series: List<Series>,
    /** Vídeo em destaque, se houver. */
    val featured: Video?,
    val latestEpisodes: List<Video>,
    /** Categorias de filmes. */
    val movieCategories: List<CatalogGroup>,
) {
    // episodeId -> série.
    private val seriesByEpisodeId: Map<String, Series> =
        series
            .flatMap { it.episodes.map { ep -> ep.id to it } }
            .toMap()

    /**
     * Returns null for an episode in no series. If an episode id appears in several series, toMap
     * keeps the last one in the list.
     */
    fun seriesOf(episode: Video): Series? = seriesByEpisodeId[episode.id]

    /** Temporada da série à qual o episódio pertence (null se não encontrada). */
    fun seasonOf(episode: Video): Season? =
        seriesOf(episode)?.seasons?.firstOrNull { season -> season.episodes.any { it.id == episode.id } }
}
