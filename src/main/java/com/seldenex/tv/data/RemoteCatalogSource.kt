/*
 * Fetches the catalog over HTTP and turns its JSON into Video objects. videos() runs the blocking
 * request on the IO dispatcher, rejects any non-2xx status and reads the body as UTF-8. It then
 * passes the parsed root to parseVideos, which maps each element of the movies array through
 * toVideo. toVideo fills absent optional fields with empty strings, false or null. It always
 * starts progress at 0 and assigns bundled artwork by position next to the remote image URLs.
 */
package com.seldenex.tv.data

import com.seldenex.tv.BuildConfig
import com.seldenex.tv.R

import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

internal object RemoteCatalogSource {
    suspend fun videos(): List<Video> = withContext(Dispatchers.IO) {
        // A JVM system property named catalog.api.url, when set, overrides the build-time URL.
        val url = URL(System.getProperty("catalog.api.url", BuildConfig.CATALOG_API_URL))
        val connection = url.openConnection() as HttpURLConnection
        try {
            connection.apply {
                requestMethod = "GET"
                // Timeouts are in milliseconds, so 8 s to connect and 12 s to read; when either
                // expires the exception reaches the caller.
                connectTimeout = 8000
                readTimeout = 12000
                setRequestProperty("Accept", "application/json")
                setRequestProperty("User-Agent", "SeenTV/${BuildConfig.VERSION_NAME}")
            }
            val code = connection.responseCode
            // This throws IllegalStateException carrying the status, and the finally block still
            // disconnects.
            if (code !in 200..299) error("Catalog API returned $code")
            val payload = connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            // A body that is not a JSON object makes the constructor throw JSONException.
            parseVideos(JSONObject(payload))
        } finally {
            connection.disconnect()
        }
    }

    /**
     * This throws if movies is missing, if any element lacks id, title or streamUrl, or if the
     * array is empty.
     */
    internal fun parseVideos(root: JSONObject): List<Video> {
        val movies = root.getJSONArray("movies")
        val videos = buildList {
            for (index in 0 until movies.length()) {
                add(movies.getJSONObject(index).toVideo(index))
            }
        }
        require(videos.isNotEmpty()) { "Catalog is empty" }
        return videos
    }

    private fun JSONObject.toVideo(index: Int): Video {
        val fallback = fallbackArtworkFor(index)
        // optInt yields 0 when the key is absent, and this filter turns 0 or negatives into null,
        // so the duration becomes an empty string.
        val duration = optInt("durationMinutes").takeIf { it > 0 }
        return Video(
            id = getString("id"),
            title = getString("title"),
            metadata = optString("metadata"),
            description = optString("description"),
            duration = duration?.let(::formatDuration).orEmpty(),
            progress = 0f,
            artwork = fallback,
            backdrop = fallback,
            posterUrl = optString("posterUrl"),
            backdropUrl = optString("backdropUrl"),
            streamUrl = getString("streamUrl"),
            isDemo = optBoolean("demo"),
            isFeatured = optBoolean("featured"),
            contentKind = if (optString("contentKind") == "episode") ContentKind.EPISODE else ContentKind.MOVIE,
            seasonTitle = optString("partTitle"),
            episodeNumber = optInt("episodeNumber").takeIf { it > 0 },
            categoryName = optJSONObject("category")?.optString("name").orEmpty()
        )
    }

    // Cycles through the bundled artwork by catalog position.
    private fun fallbackArtworkFor(index: Int): Int = fallbackArtwork[index % fallbackArtwork.size]

    /**
     * For example, 108 minutes gives 1 hour and 48 minutes, and 45 gives only the minutes part.
     */
    private fun formatDuration(minutes: Int): String {
        val hours = minutes / 60
        val rest = minutes % 60
        return if (hours > 0) "$hours س $rest د" else "$rest د"
    }

    /**
     * With six drawables, catalog index 7 maps to 7 % 6 = 1, which is thumb_silent_city.
     */
    private val fallbackArtwork = intArrayOf(
        R.drawable.thumb_midnight,
        R.drawable.thumb_silent_city,
        R.drawable.thumb_reflections,
        R.drawable.thumb_seventh_floor,
        R.drawable.thumb_fog_house,
        R.drawable.thumb_red_room
    )
}
