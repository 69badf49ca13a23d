package com.seldenex.tv

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start, run by tools/start.sh and left out of the default test run: the catalog stand-in on a
 * free port (or none with -Doffline=true), then MainActivity under Robolectric, its host here, with
 * catalog.api.url pointing at it. Once the catalog has loaded it sends the remote keys named in
 * -Dkeys (android.view.KeyEvent names, comma-separated) one by one, then prints the screen's text
 * and writes target/start/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class AppStart {
    /**
     * offline=true points the app at a port nothing listens on, so it starts without a catalog.
     */
    @get:Rule val app = AppRule { if (System.getProperty("offline") == "true") closedPortUrl() else url() }
    private val compose = app.compose

    @Test
    fun start() {
        app.awaitFocus()
        // Names are accepted in any case, with or without KEYCODE_. Blank entries from stray
        // commas are dropped.
        System.getProperty("keys").orEmpty().split(',').filter(String::isNotBlank).forEach {
            app.press(it.trim().uppercase().removePrefix("KEYCODE_"))
            println("key $it")
        }
        // Lets what the last key started settle before the text is read.
        compose.mainClock.advanceTimeBy(1_000)
        // An empty substring matches every node with text. The unmerged tree lists each Text
        // separately.
        compose.onAllNodes(has("", substring = true), useUnmergedTree = true).fetchSemanticsNodes()
            .mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") }
            .forEach { println("screen: $it") }
        val file = File("target/start/screen.png").apply { parentFile.mkdirs() }
        // Drawing the decor view has to run on the UI thread.
        compose.runOnUiThread {
            val view = compose.activity.window.decorView
            val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(shot))
            file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("screenshot: ${file.absolutePath}")
    }
}
