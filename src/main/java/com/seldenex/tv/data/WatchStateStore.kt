package com.seldenex.tv.data

import android.content.Context
import android.content.SharedPreferences

/** Persists watch progress and My List membership in shared preferences. */
class WatchStateStore(context: Context) {

    /**
     * Key names below are shared with WatchState, so renaming them orphans saved data.
     */
    private val preferences = context.getSharedPreferences("watch_state", Context.MODE_PRIVATE)

    /** Current immutable view of everything the user has watched/bookmarked. */
    fun snapshot(): WatchState = WatchState(preferences.all ?: emptyMap())

    /**
     * Saves the position in ms. Positions under 15 seconds are ignored; near the
     * end the item is marked completed and its saved position cleared.
     */
    fun saveProgress(videoId: String, positionMs: Long, durationMs: Long) {
        if (durationMs <= 0L) return
        // For example, with a 60000 ms duration, 57000 ms or more counts as completed.
        val completed = positionMs >= durationMs * COMPLETED_THRESHOLD
        // Completion is checked first so that short items finishing under 15 s are still marked
        // done.
        if (!completed && positionMs < MIN_TRACKED_POSITION_MS) return
        // All four keys are written in one edit, so a reader never sees a position without its
        // duration and time.
        preferences.edit()
            .putLong(positionKey(videoId), if (completed) 0L else positionMs.coerceAtLeast(0L))
            .putLong(durationKey(videoId), durationMs)
            .putLong(updatedKey(videoId), System.currentTimeMillis())
            .putBoolean(completedKey(videoId), completed)
            .apply()
    }

    fun toggleMyList(entryId: String): Boolean {
        // The stored value is flipped, and the new membership state is returned.
        val added = !preferences.getBoolean(listKey(entryId), false)
        preferences.edit().putBoolean(listKey(entryId), added).apply()
        return added
    }

    companion object {
        const val MIN_TRACKED_POSITION_MS = 15_000L
        const val COMPLETED_THRESHOLD = 0.95

        fun positionKey(id: String) = "position_$id"
        fun durationKey(id: String) = "duration_$id"
        fun updatedKey(id: String) = "updated_$id"
        fun listKey(id: String) = "list_$id"
        fun completedKey(id: String) = "completed_$id"
    }
}
