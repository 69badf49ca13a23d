/*
 * Unit tests fix the expected output of four UI decisions: which command a remote key gives during
 * playback, how far a held seek key jumps, how the Arabic episode counter agrees with its number,
 * and which destinations have focusable content for a given browse state. Each test compares fixed
 * inputs with literal expectations.
 */
package com.seldenex.tv.ui

import android.view.KeyEvent
import com.seldenex.tv.data.CatalogEntry
import com.seldenex.tv.data.CatalogOrganizer
import com.seldenex.tv.data.ResumeEntry
import com.seldenex.tv.data.episode
import com.seldenex.tv.data.video
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class PlaybackRulesTest {
    @Test
    fun okConfirmsAScrubFirstThenPlaysNextThenTogglesPlay() {
        val ok = KeyEvent.KEYCODE_DPAD_CENTER
        // Priority runs scrub confirmation, then the next-episode prompt, then play/pause: with
        // both flags true OK confirms the scrub, and ENTER acts the same as DPAD_CENTER.
        assertEquals(PlaybackCommand.ConfirmScrub, playbackCommandFor(ok, isScrubbing = true, nextPromptVisible = true))
        assertEquals(PlaybackCommand.PlayNext, playbackCommandFor(KeyEvent.KEYCODE_ENTER, isScrubbing = false, nextPromptVisible = true))
        assertEquals(PlaybackCommand.TogglePlay, playbackCommandFor(ok, isScrubbing = false, nextPromptVisible = false))
        assertEquals(PlaybackCommand.SeekBack, playbackCommandFor(KeyEvent.KEYCODE_MEDIA_REWIND, isScrubbing = false, nextPromptVisible = false))
        // Back yields no playback command at all, whatever the flags.
        assertNull(playbackCommandFor(KeyEvent.KEYCODE_BACK, isScrubbing = true, nextPromptVisible = true))
    }

    @Test
    fun aHeldKeySeeksFurther() {
        // These points mark the boundaries: 2 still gives 10 s while 3 gives 30 s, and 9 still
        // gives 30 s while 10 gives 60 s.
        assertEquals(listOf(10_000L, 10_000L, 30_000L, 30_000L, 60_000L), listOf(0, 2, 3, 9, 10).map(::seekStepFor))
    }
}

class CountedNounTest {
    @Test
    fun arabicAgreementPicksOneTwoFewOrMany() {
        // One and two take forms with no digit. Otherwise the last two digits decide, so 103 takes
        // the plural like 3 and 10, while 111 takes the singular like 11, as 0 does.
        assertEquals(
            listOf("حلقة واحدة", "حلقتان", "3 حلقات", "10 حلقات", "11 حلقة", "103 حلقات", "111 حلقة", "0 حلقة"),
            listOf(1, 2, 3, 10, 11, 103, 111, 0).map(episodeCount::format),
        )
    }
}

class BrowseStateTest {
    @Test
    fun destinationsHaveFocusableContentOnlyWhenTheirListsDo() {
        val empty = BrowseState(CatalogOrganizer.organize(emptyList()), emptyList(), emptyList(), isOffline = true)
        val film = video("f")
        // One film and one episode fill the catalog, and the third list holds that same film.
        val full = BrowseState(CatalogOrganizer.organize(listOf(film, episode("e1", 1))), emptyList(), listOf(CatalogEntry.Film(film)), isOffline = false)
        val resuming = empty.copy(continueWatching = listOf(ResumeEntry(film, null, 0.5f, 1)))
        AppDestination.entries.forEach { destination ->
            assertEquals(destination == AppDestination.SEARCH, empty.hasFocusableContent(destination))
            // Home and Settings are expected to report no focusable content even when every list
            // is full.
            assertEquals(destination != AppDestination.HOME && destination != AppDestination.SETTINGS, full.hasFocusableContent(destination))
        }
        // A continue-watching entry on its own makes My List focusable, while Movies stays empty
        // because the catalog is empty.
        assertTrue(resuming.hasFocusableContent(AppDestination.MY_LIST))
        assertFalse(resuming.hasFocusableContent(AppDestination.MOVIES))
    }
}
