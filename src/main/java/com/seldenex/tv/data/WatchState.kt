package com.seldenex.tv.data

/**
 * Immutable read view over the saved positions, list membership and
 * completion marks, with the domain rules (what to resume, which episode comes
 * next) derived from that data.
 */
class WatchState(private val values: Map<String, Any?>) {

    /** 0.0..1.0 viewing progress for an item; the catalog value when no duration is saved. */
    fun progressOf(video: Video): Float {
        // A missing or non-positive duration falls back to the catalog value, which also avoids
        // dividing by zero.
        val durationMs = longAt(WatchStateStore.durationKey(video.id))
        if (durationMs <= 0L) return video.progress
        val positionMs = longAt(WatchStateStore.positionKey(video.id))
        // Coerced because a saved position can exceed the duration; for example, 30000 of 20000 ms
        // gives 1.0, not 1.5.
        return (positionMs.toFloat() / durationMs).coerceIn(0f, 1f)
    }

    fun isCompleted(video: Video): Boolean {
        val mark = values[WatchStateStore.completedKey(video.id)]
        // A stored mark wins even when false; a value that is not a Boolean counts as not
        // completed.
        if (mark != null) return mark as? Boolean ?: false
        // No explicit mark: a saved duration with a cleared position counts as finished.
        return updatedAtOf(video.id) > 0L &&
            longAt(WatchStateStore.durationKey(video.id)) > 0L &&
            longAt(WatchStateStore.positionKey(video.id)) == 0L
    }

    /** Saved position in ms, 0 when never partially watched. */
    fun resumePositionOf(videoId: String): Long = longAt(WatchStateStore.positionKey(videoId))

    fun updatedAtOf(videoId: String): Long = longAt(WatchStateStore.updatedKey(videoId))

    fun isInMyList(entryId: String): Boolean =
        values[WatchStateStore.listKey(entryId)] as? Boolean ?: false

    /**
     * The "متابعة المشاهدة" row: movies in progress plus, for every series with
     * activity, the single next episode to play. Most recently touched first.
     */
    fun continueWatching(library: CatalogLibrary): List<ResumeEntry> {
        // Completed movies have a cleared position, so their progress is 0 and they drop out of
        // this row.
        val movies = library.movies
            .filter { progressOf(it) > 0f }
            .map { video ->
                ResumeEntry(video, series = null, progress = progressOf(video), updatedAt = updatedAtOf(video.id))
            }
        val shows = library.series.mapNotNull { nextUpIn(it) }
        // Series entries carry the episode's last update time, so movies and shows interleave by
        // recency.
        return (movies + shows).sortedByDescending { it.updatedAt }
    }

    /** Everything bookmarked, movies first then shows, in library order. */
    fun myList(library: CatalogLibrary): List<CatalogEntry> = buildList {
        library.movies
            .filter { isInMyList(it.id) }
            .forEach { add(CatalogEntry.Film(it)) }
        library.series
            .filter { isInMyList(it.id) }
            .forEach { add(CatalogEntry.Show(it)) }
    }

    /**
     * The episode a series row should point at: the one the user was last
     * watching if it has progress, otherwise the episode after it. When there is
     * no next episode, the last watched one is returned with zero progress.
     */
    fun nextUpIn(series: Series): ResumeEntry? {
        val episodes = series.episodes
        // Returns null when no episode of the series has ever been saved, leaving the series out
        // of the row.
        val lastWatched = episodes
            .filter { updatedAtOf(it.id) > 0L }
            .maxByOrNull { updatedAtOf(it.id) }
            ?: return null
        val lastUpdatedAt = updatedAtOf(lastWatched.id)

        val lastProgress = progressOf(lastWatched)
        // A partly watched episode is resumed rather than skipped.
        if (lastProgress > 0f) {
            return ResumeEntry(lastWatched, series, lastProgress, lastUpdatedAt)
        }

        // If the id is somehow absent, idx is -1 and the first episode is chosen.
        val idx = episodes.indexOfFirst { it.id == lastWatched.id }
        val next = episodes.getOrNull(idx + 1)
        return next?.let {
            // The next episode inherits the last watched time, so the series keeps its place in
            // the recency order.
            ResumeEntry(it, series, progress = progressOf(it), updatedAt = lastUpdatedAt)
        }
            ?: ResumeEntry(lastWatched, series, progress = 0f, updatedAt = lastUpdatedAt)
    }

    /**
     * Any missing key or non-Long value reads as 0.
     */
    private fun longAt(key: String): Long = values[key] as? Long ?: 0L
}
