package com.seldenex.tv

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.performClick
import java.net.InetAddress
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** With the catalog API down the app starts on its demo catalog, and Settings says so. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class MainActivityTest {
    /**
     * Nothing listens on this port, so the catalog request fails at once.
     */
    @get:Rule val app = AppRule { closedPortUrl() }

    @Test
    fun startsOnTheDemoCatalogWhenTheApiIsDownAndSettingsSaysOffline() {
        app.compose.waitForText("ملف منتصف الليل")
        app.compose.waitForText("محتوى تجريبي")
        app.compose.onNode(has("الإعدادات") and hasClickAction()).performClick()
        app.compose.waitForText("وضع تجريبي — تعذّر الوصول إلى الخادم")
    }
}

/** While the catalog API has not answered, the app shows its loading line. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class LoadingTest {
    // Takes the connection into its backlog and never answers it.
    private val silent = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
    /**
     * A backlog of 1 with no accept: the connection is queued but never answered, so loading lasts
     * until close().
     */
    @get:Rule val app = AppRule { "http://127.0.0.1:${silent.localPort}/api/v1/catalog" }

    @Test
    fun theLoadingLineShowsUntilTheCatalogArrives() {
        app.compose.waitForText("جارٍ تحميل المكتبة…")
        assertFalse(app.compose.shows("ملف منتصف الليل"))
        // Closing fails the pending request, and the app then falls back to the same catalog as
        // with the API down.
        silent.close()
        app.compose.waitForText("ملف منتصف الليل")
        assertFalse(app.compose.shows("جارٍ تحميل المكتبة…"))
    }
}

/** Buttons take SeenTvTheme's colours: a focused button without its own focus colour turns primary. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class ThemeTest {
    @get:Rule val app = AppRule { url() }

    @Test
    fun theFocusedDetailsButtonTakesTheThemesPrimaryColour() {
        app.awaitFocus()
        // Moves focus from play to details.
        app.press("DPAD_LEFT")
        val details = app.compose.onNode(has("تفاصيل") and hasClickAction()).fetchSemanticsNode().boundsInWindow
        val play = app.compose.onNode(has("شاهد الآن") and hasClickAction()).fetchSemanticsNode().boundsInWindow
        val view = app.compose.activity.window.decorView
        val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        app.compose.runOnUiThread { view.draw(Canvas(shot)) }
        // The play button rests on focusBlue, the theme's primary, and shows the same shade.
        assertEquals(
            shot.getPixel(play.left.toInt() + 6, play.center.y.toInt()),
            shot.getPixel(details.left.toInt() + 6, details.center.y.toInt()),
        )
    }
}
