package com.seldenex.tv

import catalogserver.CatalogServer
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.file.Path
import org.junit.rules.ExternalResource

val SAMPLE_CATALOG: Path = Path.of("stubs/catalog-server/sample/catalog.json")

/**
 * Points catalog.api.url at the catalog stand-in serving [catalog], or at a closed local port when
 * [catalog] is null, before the activity starts.
 */
class CatalogRule(private val catalog: Path? = SAMPLE_CATALOG) : ExternalResource() {
    var server: CatalogServer? = null

    override fun before() {
        server = catalog?.let { CatalogServer.start(it, 0) }
        System.setProperty("catalog.api.url", server?.catalogUrl() ?: "http://127.0.0.1:${closedPort()}/api/v1/catalog")
    }

    override fun after() {
        server?.stop()
        System.clearProperty("catalog.api.url")
    }
}

fun closedPort(): Int = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }

/** Waits until some node shows [text]; the catalog loads off the main thread. */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 15_000) =
    waitUntil(timeoutMs) { onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }
