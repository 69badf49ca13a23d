package com.seldenex.tv

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.KeyEvent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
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
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain
        .outerRule(CatalogRule(if (System.getProperty("offline") == "true") null else SAMPLE_CATALOG))
        .around(compose)

    @Test
    fun start() {
        compose.waitUntil(20_000) { compose.onAllNodes(hasText("جارٍ تحميل المكتبة…")).fetchSemanticsNodes().isEmpty() }
        System.getProperty("keys").orEmpty().split(',', ' ').filter(String::isNotBlank).forEach { name ->
            val code = KeyEvent::class.java.getField("KEYCODE_${name.trim().uppercase()}").getInt(null)
            compose.runOnUiThread {
                compose.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
                compose.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
            }
            compose.waitForIdle()
            println("key $name")
        }
        compose.mainClock.advanceTimeBy(500)
        compose.onAllNodes(hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes()
            .mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") }
            .forEach { println("screen: $it") }
        val view = compose.activity.window.decorView
        val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        compose.runOnUiThread { view.draw(Canvas(shot)) }
        val file = File("target/start/screen.png").apply { parentFile.mkdirs() }
        file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }
}
