package com.seldenex.tv

import android.view.KeyEvent
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.platform.app.InstrumentationRegistry
import catalogserver.CatalogServer
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.file.Files
import java.nio.file.Path
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement

/**
 * Relative to the working directory the tests run in.
 */
val SAMPLE_CATALOG: Path = Path.of("stubs/catalog-server/sample/catalog.json")

/** Catalog stand-ins started by a test, on free ports, stopped after it. */
class CatalogServers : ExternalResource() {
    private val servers = mutableListOf<CatalogServer>()

    // Port 0 takes a free port. Each server is kept so after() can stop it.
    fun url(catalog: Path = SAMPLE_CATALOG): String = CatalogServer.start(catalog, 0).also { servers += it }.catalogUrl()

    /** A stand-in serving [json] as its catalog, from a folder without media. */
    fun url(json: String): String = url(Files.createTempDirectory("catalog").resolve("catalog.json").also { Files.writeString(it, json) })

    override fun after() {
        servers.forEach(CatalogServer::stop)
        // Cleared so the next test's rule sets its own URL.
        System.clearProperty("catalog.api.url")
    }
}

/**
 * Binds a free port and closes it at once, so the URL names a port with no listener.
 */
fun closedPortUrl(): String =
    ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { "http://127.0.0.1:${it.localPort}/api/v1/catalog" }

/** Opens MainActivity as a user would, with catalog.api.url set to what [catalogUrl] gives first. */
class AppRule(private val catalogUrl: CatalogServers.() -> String) : TestRule {
    val servers = CatalogServers()
    val compose = createAndroidComposeRule<MainActivity>()

    override fun apply(base: Statement, description: Description): Statement {
        val setting = object : ExternalResource() {
            override fun before() {
                System.setProperty("catalog.api.url", servers.catalogUrl())
                // A TV has no touchscreen: it runs out of touch mode, so D-pad focus shows.
                InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
            }
        }
        // Order matters. The servers start first, then the property and touch mode are set, and
        // only then does the compose rule launch MainActivity, so the activity sees the URL from
        // its start.
        return RuleChain.outerRule(servers).around(setting).around(compose).apply(base, description)
    }

    /** Waits until Home (or the first screen) has placed its landing focus. */
    fun awaitFocus() = compose.waitUntil(20_000) { compose.onAllNodes(isFocused()).fetchSemanticsNodes().isNotEmpty() }

    /** Sends remote keys (android.view.KeyEvent names without KEYCODE_) to the activity one by one. */
    fun press(vararg keys: String) = keys.forEach { name ->
        val code = KeyEvent::class.java.getField("KEYCODE_$name").getInt(null)
        // Down and up are sent together on the UI thread, as one remote press.
        compose.runOnUiThread {
            compose.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            compose.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        }
        // Each press settles before the next key is sent.
        compose.waitForIdle()
    }
}

fun has(text: String, substring: Boolean = false): SemanticsMatcher = hasText(text, substring)

/**
 * Uses the unmerged tree, so text inside merged buttons is still found on its own.
 */
fun ComposeTestRule.shows(text: String, substring: Boolean = false) =
    onAllNodes(has(text, substring), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

/** Waits until some node shows [text]; the catalog and the player work off the main thread. */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 20_000) {
    waitUntil(timeoutMs) { shows(text, substring) }
    // Once the text shows, waitForIdle lets recomposition settle before the caller acts on it.
    waitForIdle()
}
