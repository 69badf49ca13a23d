package com.seldenex.tv

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import java.nio.file.Files
import java.nio.file.Path
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Clicks the first node showing [text], once the catalog has loaded it. */
private fun AppRule.click(text: String) {
    compose.waitForText(text)
    // onFirst accepts several matching nodes, unlike AppTest's click, which needs exactly one.
    compose.onAllNodes(has(text) and hasClickAction()).onFirst().performClick()
}

/** The player, remote in hand, on the stand-in's one-minute clip. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class PlayerTest {
    @get:Rule val app = AppRule { url() }
    private val compose = app.compose

    @Test
    fun okPausesAndScrubsAndBackCancelsThenLeavesSavingProgress() {
        app.click("شاهد الآن")
        // The 1:00 duration shows once the clip has loaded.
        compose.waitForText("1:00")
        app.press("DPAD_CENTER")
        // OK toggles pause and play, and the hint line switches between the two.
        compose.waitForText("OK للتشغيل")
        app.press("DPAD_CENTER")
        compose.waitForText("OK للإيقاف المؤقت")
        // Three steps forward and one back, a net two steps from 0:00, shows the scrub target 0:20
        // with its seek hint.
        app.press("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_LEFT")
        compose.waitForText("OK للانتقال")
        assertTrue(compose.shows("0:20"))
        // OK commits the seek and playback resumes.
        app.press("DPAD_CENTER")
        compose.waitForText("OK للإيقاف المؤقت")
        // Six seconds of watching from 0:20: the player saves progress every five.
        compose.mainClock.advanceTimeBy(6_000)
        // A new scrub, cancelled by BACK: the seek hint goes away and the player stays open.
        app.press("DPAD_RIGHT", "BACK")
        assertFalse(compose.shows("OK للانتقال"))
        assertTrue(compose.shows("1:00"))
        app.press("BACK")
        // Leaving at about 0:26, past the store's 15-second floor, saves progress, so Home shows
        // the continue-watching rail.
        compose.waitForText("متابعة المشاهدة")
    }

    @Test
    fun nearTheEndTheNextEpisodePromptPlaysTheNextEpisode() {
        app.click("الحلقة 1")
        compose.waitForText("1:00")
        // Five steps forward, then OK, seeks close enough to the end for the next-episode prompt.
        app.press("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER")
        compose.waitForText("التالي بعد", substring = true)
        // OK on the prompt opens episode 2 straight away.
        app.press("DPAD_CENTER")
        compose.waitForText("الحلقات الجديدة  •  الحلقة 2")
    }

    @Test
    fun eachEpisodeThatPlaysToItsEndHandsOnToItsOwnNext() {
        app.click("الحلقة 1")
        // Six steps forward reach the end. Each pass checks that the episode just played hands on
        // to its own successor: 1 to 2, then 2 to 3.
        for (next in 2..3) {
            compose.waitForText("1:00")
            app.press("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER")
            compose.waitForText("الحلقات الجديدة  •  الحلقة $next")
        }
    }
}

/** The player on a stream the stand-in can't serve until the test puts it in place. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class PlayerErrorTest {
    private val dir: Path = Files.createTempDirectory("catalog")
    /**
     * Only catalog.json is copied, so the stream the catalog points to is missing until the media
     * is copied in.
     */
    @get:Rule val app = AppRule { url(Files.copy(SAMPLE_CATALOG, dir.resolve("catalog.json"))) }
    private val compose = app.compose

    @Test
    fun anUnreachableStreamShowsTheErrorWhoseRetryAndBackWork() {
        app.click("شاهد الآن")
        compose.waitForText("توقف التشغيل")
        // Back from the error screen returns Home, and playing again fails the same way.
        app.click("رجوع")
        compose.waitForText("أحدث الحلقات")
        app.click("شاهد الآن")
        compose.waitForText("توقف التشغيل")
        // Files.copy of a directory only creates it empty, so the clip is copied into it
        // separately.
        Files.copy(SAMPLE_CATALOG.resolveSibling("media"), dir.resolve("media"))
        Files.copy(SAMPLE_CATALOG.resolveSibling("media/clip.mp4"), dir.resolve("media/clip.mp4"))
        // Retry reloads the now-present stream and the error goes away.
        app.click("إعادة المحاولة")
        compose.waitForText("1:00")
        assertFalse(compose.shows("توقف التشغيل"))
    }
}
