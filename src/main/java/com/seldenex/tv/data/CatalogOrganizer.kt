/*
 * Builds a CatalogLibrary from a flat list of videos. Each item first passes through
 * normalizeKind, and the results are split by content kind into movies and episodes. Episodes are
 * grouped under a derived series title, and each group becomes a Series whose seasons are grouped
 * by season title and sorted by seasonOrder. The library also gets a featured pick, the first 24
 * episodes in input order, and movie categories sorted by title.
 */
package com.seldenex.tv.data

object CatalogOrganizer {
    private const val UNGROUPED_SEASON = ""

    /**
     * Numbered seasons come before unnumbered ones because false sorts before true. Within each
     * block seasons sort by number, or else by their first episode's number, or else last, with
     * title breaking ties. For example, seasons numbered 2 and 1 sort as 1, 2, and both come
     * before an unnumbered season.
     */
    private val seasonOrder = compareBy<Season>(
        { it.number == null },
        { it.number ?: it.episodes.firstOrNull()?.episodeNumber ?: Int.MAX_VALUE },
        Season::title,
    )

    fun organize(rawItems: List<Video>): CatalogLibrary {
        val items = rawItems.map(::normalizeKind)
        val movies = items.filter { it.contentKind == ContentKind.MOVIE }
        val episodes = items.filter { it.contentKind == ContentKind.EPISODE }

        val series = episodes
            .groupBy(::seriesTitleOf)
            .map { (title, items) -> title.toSeries(items) }
            .sortedBy(Series::title)

        return CatalogLibrary(
            movies = movies,
            episodes = episodes,
            series = series,
            featured = movies.firstOrNull { it.isFeatured }
                ?: episodes.firstOrNull { it.isFeatured }
                ?: movies.firstOrNull()
                ?: episodes.firstOrNull(),
            latestEpisodes = episodes.take(24),
            movieCategories = movies
                .groupBy { it.categoryName.ifBlank { "كل الأفلام" } }
                .map { (title, items) -> CatalogGroup(title, items) }
                .sortedBy(CatalogGroup::title),
        )
    }

    /**
     * An episode with neither a season title nor an episode number has nothing to place it in a
     * series, so it is reclassified as a movie.
     */
    private fun normalizeKind(video: Video): Video =
        if (
            video.contentKind == ContentKind.EPISODE &&
            video.seasonTitle.isBlank() &&
            video.episodeNumber == null
        ) {
            video.copy(contentKind = ContentKind.MOVIE)
        } else {
            video
        }

    private fun String.toSeries(episodes: List<Video>): Series {
        // Artwork and description come from the highest-numbered episode, with a null number
        // counting as 0; on ties, maxByOrNull keeps the earliest one.
        val representative = episodes.maxByOrNull { it.episodeNumber ?: 0 } ?: episodes.first()
        return Series(
            id = normalizeKey(this),
            title = this,
            description = representative.description,
            posterUrl = representative.posterUrl,
            backdropUrl = representative.backdropUrl,
            artwork = representative.artwork,
            backdrop = representative.backdrop,
            seasons = episodes.groupBy { it.seasonTitle.ifBlank { UNGROUPED_SEASON } }
                .map { (seasonTitle, seasonEpisodes) ->
                    buildSeason(this, seasonTitle, seasonEpisodes)
                }
                .sortedWith(seasonOrder),
        )
    }

    private fun buildSeason(seriesTitle: String, title: String, episodes: List<Video>): Season =
        Season(
            id = normalizeKey(title),
            title = title,
            label = seasonLabel(seriesTitle, title),
            number = seasonNumber(title),
            episodes = episodes.sortedBy { it.episodeNumber ?: Int.MAX_VALUE },
        )

    private fun seriesTitleOf(episode: Video): String {
        // The series title falls back from season title to category name to the video's own title.
        val raw = episode.seasonTitle.ifBlank {
            episode.categoryName.ifBlank { episode.title }
        }
        return raw.substringBefore("")
            .replace(DUBBED_SUFFIX, "")
            .trim()
            .ifBlank { raw }
    }

    private fun seasonLabel(seriesTitle: String, seasonTitle: String): String {
        // The ungrouped season gets a blank label; any other season shows its title without the
        // series-title prefix or the dubbed suffix.
        if (seasonTitle == UNGROUPED_SEASON) return ""
        return seasonTitle
            .removePrefix(seriesTitle)
            .replace(DUBBED_SUFFIX, "")
            .trim()
    }

    private fun seasonNumber(seasonTitle: String): Int? {
        val tail = seasonTitle.substringAfter("", "")
            .replace(DUBBED_SUFFIX, "")
            .trim()
        if (tail.isBlank()) return null
        // A numeric tail is used directly; otherwise the first word is read as an ordinal.
        tail.toIntOrNull()?.let { return it }
        val words = normalizeArabic(tail).split(*charArrayOf()).filter(String::isNotBlank)
        // Returns null when the first word is not a known ordinal.
        val ordinal = words.firstOrNull()?.let(ARABIC_ORDINALS::get) ?: return null
        // A teen marker after the ordinal word lifts it into the 11..20 range.
        return if (words.getOrNull(1) in TEEN_MARKERS) ordinal + 10 else ordinal
    }

    /**
     * Builds the ids of series and seasons. Because season ids come from the season title alone,
     * they are distinct only within one series.
     */
    private fun normalizeKey(value: String): String =
        value.lowercase()
            .replace(Regex(""), "-")
            .trim(*charArrayOf())

    // Folds the hamza and madda alef forms into a plain alef.
    private fun normalizeArabic(value: String): String =
        value
            .replace('أ', 'ا')
            .replace('إ', 'ا')
            .replace('آ', 'ا')

    private val DUBBED_SUFFIX = Regex("")
    private val TEEN_MARKERS = setOf("", "")
    /**
     * Maps ordinal words to the values 1 through 10; two different keys map to 1.
     */
    private val ARABIC_ORDINALS = mapOf(
        "" to 1, "" to 1, "" to 2, "" to 3, "" to 4,
        "" to 5, "" to 6, "" to 7, "" to 8, "" to 9,
        "" to 10,
    )
}
