package com.seldenex.tv

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app's screens against the catalog stand-in serving the sample catalog. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class AppTest {
    @get:Rule val app = AppRule { url() }
    private val compose = app.compose

    /** Clicks the node showing [text], once the catalog has loaded it. */
    private fun click(text: String) {
        compose.waitForText(text)
        // onNode demands exactly one clickable node with this text and fails when there are none
        // or several.
        compose.onNode(has(text) and hasClickAction()).performClick()
    }

    @Test
    fun startsOnHomeWithTheFeaturedTitleItsButtonsAndRails() {
        app.awaitFocus()
        // Play holds Home's landing focus once awaitFocus has seen any focused node.
        compose.onNode(has("شاهد الآن") and hasClickAction()).assertIsFocused()
        listOf("طريق القمر", "تفاصيل", "أحدث الحلقات", "المسلسلات", "جزآن • 4 حلقات").forEach {
            // onFirst, because a title can appear in several rails at once.
            compose.onAllNodes(has(it)).onFirst().assertIsDisplayed()
        }
    }

    @Test
    fun railReachesEachDestinationWithTheApiCatalogAndBackReturnsHome() {
        app.awaitFocus()
        mapOf(
            "بحث" to "ابحث عن فيلم أو مسلسل…",
            "الأفلام" to "3 أفلام في تصنيفان",
            "المسلسلات" to "اختر مسلسلًا، ثم الجزء والحلقة",
            "قائمتي" to "لم تضف أعمالًا بعد",
            "الإعدادات" to "خادم سِين",
        ).forEach { (destination, shown) ->
            click(destination)
            // Matched as a substring, since each expected line may be part of a longer text.
            compose.waitForText(shown, substring = true)
            if (destination == "الأفلام") listOf("جريمة", "مغامرة", "ظلال الميناء").forEach { assertTrue(compose.shows(it)) }
            if (destination == "المسلسلات") assertTrue(compose.shows("جزآن • 4 حلقات"))
            // BACK from any destination must come back to Home, seen by its latest-episodes rail.
            app.press("BACK")
            compose.waitForText("أحدث الحلقات")
        }
    }

    @Test
    fun searchNarrowsTheGridAndACellOpensItsEntry() {
        click("بحث")
        // performTextInput appends to the field, here empty, and the grid narrows to the one
        // matching title.
        compose.onNode(hasSetTextAction()).performTextInput("قصر")
        compose.waitForText("نتيجة واحدة")
        assertFalse(compose.shows("طريق القمر"))
        // performTextReplacement swaps the whole query, giving the empty-result message.
        compose.onNode(hasSetTextAction()).performTextReplacement("لا شيء")
        compose.waitForText("لا نتائج")
        assertTrue(compose.shows("لا يوجد عمل بهذا الاسم", substring = true))
        compose.onNode(hasSetTextAction()).performTextReplacement("قصر")
        click("قصر الرمال")
        // Opening the series shows its first episode, proving the cell leads to the series
        // details.
        compose.waitForText("الحلقة 1")
    }

    @Test
    fun myListShowsAFilmSavedInItsDetails() {
        click("قائمتي")
        // My List starts empty in each test.
        compose.waitForText("لم تضف أعمالًا بعد", substring = true)
        app.press("BACK")
        click("تفاصيل")
        // On the details screen this clicks the film's my-list button, whose label then changes to
        // the saved form.
        click("قائمتي")
        compose.waitForText("في قائمتي")
        app.press("BACK")
        click("قائمتي")
        // Back on My List, the saved section now holds the film.
        compose.waitForText("المحفوظة")
        assertTrue(compose.shows("طريق القمر"))
    }

    @Test
    fun filmDetailsPlayOpensThePlayer() {
        click("تفاصيل")
        compose.waitForText("مغامرة • 2025  •  1 د")
        click("شاهد الآن")
        compose.waitForText("OK للإيقاف المؤقت")
        assertTrue(compose.shows("طريق القمر"))
    }

    @Test
    fun seriesDetailsSwitchSeasonsPlayAnEpisodeToggleMyListAndGoBack() {
        click("المسلسلات")
        click("قصر الرمال")
        compose.waitForText("الحلقة 1")
        assertFalse(compose.shows("الحلقة 3"))
        // Index 1 takes the second of the clickable nodes showing that label, which switches the
        // season: episode 3 shows and episode 1 no longer does.
        compose.onAllNodes(has("الحلقات الجديدة") and hasClickAction())[1].performClick()
        compose.waitForText("الحلقة 3")
        assertFalse(compose.shows("الحلقة 1"))
        click("قائمتي")
        compose.waitForText("في قائمتي")
        click("الحلقة 4")
        // Clicking an episode opens the player, whose caption joins season and episode.
        compose.waitForText("الحلقات الجديدة  •  الحلقة 4")
        app.press("BACK")
        // The first BACK leaves the player and the back button leaves the details screen, ending
        // on the series list.
        click("رجوع")
        compose.waitForText("اختر مسلسلًا، ثم الجزء والحلقة")
    }
}
