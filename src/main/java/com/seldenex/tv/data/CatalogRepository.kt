/*
 * Loads the catalog from the remote source and returns it marked online. If that call throws an
 * IO, JSON, IllegalArgument or IllegalState exception, the demo videos are returned and marked
 * offline instead.
 */
package com.seldenex.tv.data

import java.io.IOException
import org.json.JSONException

object CatalogRepository {
    suspend fun load(): CatalogSnapshot =
        try {
            CatalogSnapshot(
                videos = RemoteCatalogSource.videos(),
                isOffline = false,
            )
        } catch (_: IOException) {
            offline()
        } catch (_: JSONException) {
            offline()
        } catch (_: IllegalArgumentException) {
            offline()
        } catch (_: IllegalStateException) {
            offline()
        }

    private fun offline(): CatalogSnapshot =
        CatalogSnapshot(
            videos = DemoCatalogSource.videos(),
            isOffline = true,
        )
}
