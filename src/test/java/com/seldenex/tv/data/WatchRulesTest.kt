/*
 * Builds test videos and saved watch records, then checks two layers. WatchStateStore decides what
 * progress is worth keeping and toggles My List, and WatchState answers from saved records. Its
 * answers cover a video's progress, whether it is completed, the continue-watching list and a
 * series' next-up episode. The saved helper writes through the store's own key functions, so
 * WatchState reads records shaped as the store writes them.
 */
package com.seldenex.tv.data

import androidx.test.core.app.ApplicationProvider
import com.seldenex.tv.data.WatchStateStore.Companion.completedKey
import com.seldenex.tv.data.WatchStateStore.Companion.durationKey
import com.seldenex.tv.data.WatchStateStore.Companion.positionKey
import com.seldenex.tv.data.WatchStateStore.Companion.updatedKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Passes the id twice, first as id and then as title. Every other field is blank or zero unless
 * given.
 */
fun video(id: String, progress: Float = 0f, kind: ContentKind = ContentKind.MOVIE, season: String = "", number: Int? = null, category: String = "", featured: Boolean = false) =
    Video(id, id, "", "", "", progress, 0, 0, streamUrl = "", isFeatured = featured, contentKind = kind, seasonTitle = season, episodeNumber = number, categoryName = category)

/**
 * Episodes default to season Show, so they group into one series.
 */
fun episode(id: String, number: Int?, season: String = "Show") = video(id, kind = ContentKind.EPISODE, season = season, number = number)

/**
 * The completed key is written only when given, so tests can cover records without the mark.
 */
private fun saved(id: String, position: Long, duration: Long, updated: Long, completed: Boolean? = null) = buildMap<String, Any?> {
    put(positionKey(id), position)
    put(durationKey(id), duration)
    put(updatedKey(id), updated)
    if (completed != null) put(completedKey(id), completed)
}

@RunWith(RobolectricTestRunner::class)
class WatchStateStoreTest {
    private val store = WatchStateStore(ApplicationProvider.getApplicationContext())

    @Test
    fun saveProgressIgnoresTheFirst15SecondsAndCompletesAt95Percent() {
        // Traced: 14,999 ms is under the 15-second floor and a zero duration is ignored, so
        // neither is saved. 20,000 of 60,000 is kept as a resume point. 57,000 of 60,000 reaches
        // 95%, so it completes and clears the position. 9,500 of 10,000 also reaches 95% and
        // completes despite being under 15 seconds.
        store.saveProgress("short-stop", 14_999, 60_000)
        store.saveProgress("no-duration", 30_000, 0)
        store.saveProgress("watching", 20_000, 60_000)
        store.saveProgress("near-end", 57_000, 60_000)
        store.saveProgress("short-clip", 9_500, 10_000)
        val state = store.snapshot()
        assertEquals(0L, state.updatedAtOf("short-stop"))
        assertEquals(0L, state.updatedAtOf("no-duration"))
        assertEquals(20_000L, state.resumePositionOf("watching"))
        assertFalse(state.isCompleted(video("watching")))
        assertEquals(0L, state.resumePositionOf("near-end"))
        assertTrue(state.isCompleted(video("near-end")))
        assertTrue(state.isCompleted(video("short-clip")))
    }

    @Test
    fun toggleMyListFlipsMembershipAndReturnsIt() {
        // Each toggle returns the membership it leaves behind.
        assertTrue(store.toggleMyList("film"))
        assertTrue(store.snapshot().isInMyList("film"))
        assertFalse(store.toggleMyList("film"))
        assertFalse(store.snapshot().isInMyList("film"))
    }
}

class WatchStateTest {
    /**
     * Three numbered episodes in one season make a single series.
     */
    private val show = CatalogOrganizer.organize(listOf(episode("e1", 1), episode("e2", 2), episode("e3", 3))).series.single()

    @Test
    fun progressOfFallsBackToTheCatalogAndIsClamped() {
        val state = WatchState(saved("seen", 30_000, 60_000, 1) + saved("over", 90_000, 60_000, 1))
        // With nothing saved the catalog's 0.4 is used. A save of 30,000 of 60,000 overrides it
        // with 0.5, and 90,000 of 60,000 (1.5) is clamped to 1.
        assertEquals(0.4f, state.progressOf(video("fresh", progress = 0.4f)), 0f)
        assertEquals(0.5f, state.progressOf(video("seen", progress = 0.4f)), 0f)
        assertEquals(1f, state.progressOf(video("over")), 0f)
    }

    @Test
    fun isCompletedTakesTheMarkElseAClearedPosition() {
        val state = WatchState(saved("marked-not", 0, 60_000, 1, completed = false) + saved("cleared", 0, 60_000, 1))
        // An explicit false mark wins over a zero position. With no mark, a saved zero position
        // counts as completed, and with nothing saved the video is not completed.
        assertFalse(state.isCompleted(video("marked-not")))
        assertTrue(state.isCompleted(video("cleared")))
        assertFalse(state.isCompleted(video("never")))
    }

    @Test
    fun continueWatchingHoldsStartedFilmsAndNextEpisodesNewestFirst() {
        val library = CatalogOrganizer.organize(listOf(video("old"), video("new"), video("done"), video("unseen")) + show.episodes)
        val state = WatchState(
            saved("old", 20_000, 60_000, 1) + saved("new", 20_000, 60_000, 3) +
                saved("done", 0, 60_000, 4, true) + saved("e1", 0, 60_000, 2, true),
        )
        // Stamps are old 1, e1 2, new 3 and done 4. The completed film and the unseen one are left
        // out, and the finished e1 is replaced by e2, which carries e1's stamp 2. Newest first
        // gives new, e2, old.
        assertEquals(listOf("new", "e2", "old"), state.continueWatching(library).map { it.video.id })
    }

    @Test
    fun nextUpResumesThenMovesOnThenStaysOnTheFinale() {
        // With nothing saved there is no next-up.
        assertNull(WatchState(emptyMap()).nextUpIn(show))
        val resumed = WatchState(saved("e2", 20_000, 60_000, 5) + saved("e1", 0, 60_000, 1, true)).nextUpIn(show)!!
        // e2 saved at 20,000 ms is resumed as started, even though e1 is finished.
        assertEquals("e2" to true, resumed.video.id to resumed.isStarted)
        val next = WatchState(saved("e1", 0, 60_000, 5, true)).nextUpIn(show)!!
        // Finishing e1 moves next-up to e2, which keeps e1's stamp of 5.
        assertEquals("e2" to 5L, next.video.id to next.updatedAt)
        val finale = WatchState(saved("e3", 0, 60_000, 5, true)).nextUpIn(show)!!
        // With the last episode finished, next-up stays on it at zero progress.
        assertEquals("e3" to 0f, finale.video.id to finale.progress)
    }
}
