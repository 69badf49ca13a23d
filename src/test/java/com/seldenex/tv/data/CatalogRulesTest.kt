package com.seldenex.tv.data

import com.seldenex.tv.CatalogServers
import com.seldenex.tv.closedPortUrl
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

class CatalogOrganizerTest {
    @Test
    fun anEpisodeWithNeitherSeasonNorNumberIsAFilm() {
        // "loose" is marked as an episode but has a blank season and no number, so it counts as a
        // film, while e1, numbered in season Show, stays an episode.
        val library = CatalogOrganizer.organize(listOf(episode("loose", null, season = ""), episode("e1", 1)))
        assertEquals(listOf("loose"), library.movies.map { it.id })
        assertEquals(listOf("e1"), library.episodes.map { it.id })
    }

    @Test
    fun featuredPrefersAFeaturedFilmThenAFeaturedEpisodeThenTheFirstFilmThenTheFirstEpisode() {
        val featuredEpisode = episode("e1", 1).copy(isFeatured = true)
        // Traced from strongest to weakest: a featured film beats a featured episode. Without one,
        // the featured episode beats an unfeatured film. With nothing featured, the first film
        // wins even when listed after an episode, and an episode is chosen only when there are no
        // films.
        assertEquals("f2", CatalogOrganizer.organize(listOf(video("f1"), featuredEpisode, video("f2", featured = true))).featured?.id)
        assertEquals("e1", CatalogOrganizer.organize(listOf(video("f1"), featuredEpisode)).featured?.id)
        assertEquals("f1", CatalogOrganizer.organize(listOf(episode("e2", 2), video("f1"))).featured?.id)
        assertEquals("e2", CatalogOrganizer.organize(listOf(episode("e2", 2))).featured?.id)
    }

    @Test
    fun filmsGroupByCategorySortedWithBlankOnesUnderAllFilms() {
        // Expected: the two named categories in sorted order, then the blank-category film b under
        // All Films, and inside a category the input order is kept, a before d.
        val library = CatalogOrganizer.organize(listOf(video("a", category = "دراما"), video("b"), video("c", category = "جريمة"), video("d", category = "دراما")))
        assertEquals(listOf("جريمة", "دراما", "كل الأفلام"), library.movieCategories.map { it.title })
        assertEquals(listOf("a", "d"), library.movieCategories[1].videos.map { it.id })
    }

    @Test
    fun latestEpisodesAreTheFirst24() {
        // Thirty episodes numbered 1 to 30 give the first 24 in input order.
        val library = CatalogOrganizer.organize((1..30).map { episode("e$it", it) })
        assertEquals((1..24).map { "e$it" }, library.latestEpisodes.map { it.id })
    }

    @Test
    fun seasonsOrderByTheirFirstEpisodeAndEpisodesByNumber() {
        // A part title is taken whole as the series name; episodes without one join it by category.
        val ungrouped = listOf(5, 4).map { video("u$it", kind = ContentKind.EPISODE, number = it, category = "Show") }
        // All seven land in one series named Show. Season Show (s1, s2, sx) comes before the blank
        // season (u4, u5), since its first episode is number 1 against 4. sx, having no number,
        // comes after the numbered episodes, and ungrouped[0] is u5.
        val library = CatalogOrganizer.organize(ungrouped + listOf(episode("s2", 2), episode("sx", null), episode("s1", 1)))
        val show = library.series.single()
        assertEquals(listOf("Show", ""), show.seasons.map { it.title })
        assertEquals(listOf("s1", "s2", "sx", "u4", "u5"), show.episodes.map { it.id })
        assertEquals(show.seasons[1], library.seasonOf(ungrouped[0]))
        assertNull(library.seriesOf(video("film")))
    }
}

class RemoteCatalogSourceTest {
    /**
     * Wraps the given items in the movies array the parser expects.
     */
    private fun parse(vararg items: String) = RemoteCatalogSource.parseVideos(JSONObject("""{"movies": [${items.joinToString()}]}"""))

    @Test
    fun itemsNeedIdTitleAndStreamAndTheListMustHoldOne() {
        // A missing streamUrl or a missing movies array throws JSONException, and an empty array
        // throws IllegalArgumentException.
        assertThrows(JSONException::class.java) { parse("""{"id": "a", "title": "A"}""") }
        assertThrows(JSONException::class.java) { RemoteCatalogSource.parseVideos(JSONObject("{}")) }
        assertThrows(IllegalArgumentException::class.java) { parse() }
    }

    @Test
    fun fieldsMapOntoVideoWithDurationsInHoursAndMinutes() {
        val videos = parse(
            """{"id": "a", "title": "A", "streamUrl": "s", "durationMinutes": 108, "contentKind": "episode", "partTitle": "P", "episodeNumber": 2, "category": {"name": "C"}}""",
            """{"id": "b", "title": "B", "streamUrl": "s", "durationMinutes": 45}""",
            """{"id": "c", "title": "C", "streamUrl": "s", "durationMinutes": 0, "episodeNumber": 0}""",
        )
        // 108 minutes gives 1 hour 48 minutes, 45 stays minutes only, and 0 gives a blank
        // duration.
        assertEquals(listOf("1 س 48 د", "45 د", ""), videos.map { it.duration })
        // contentKind "episode" maps to EPISODE, and an absent contentKind to MOVIE.
        assertEquals(listOf(ContentKind.EPISODE, ContentKind.MOVIE), videos.take(2).map { it.contentKind })
        assertEquals(Triple("P", 2, "C"), videos[0].let { Triple(it.seasonTitle, it.episodeNumber, it.categoryName) })
        // An episode number of 0 is read as no number.
        assertNull(videos[2].episodeNumber)
    }
}

@RunWith(RobolectricTestRunner::class)
class CatalogRepositoryTest {
    @get:Rule val servers = CatalogServers()

    private fun loadFrom(url: String): CatalogSnapshot {
        // The repository reads its URL from this system property, so it is set before each load.
        System.setProperty("catalog.api.url", url)
        return runBlocking { CatalogRepository.load() }
    }

    @Test
    fun theApiCatalogLoadsOnline() {
        val snapshot = loadFrom(servers.url())
        assertFalse(snapshot.isOffline)
        // The sample catalog holds seven videos.
        assertEquals(7, snapshot.videos.size)
    }

    @Test
    fun aDownApiAnErrorBadJsonOrAnEmptyListFallBackToTheDemoCatalog() {
        val unreadable = Files.createTempDirectory("catalog").resolve("catalog.json")
        listOf(closedPortUrl(), servers.url(unreadable), servers.url("not json"), servers.url("""{"movies": []}""")).forEach { url ->
            val snapshot = loadFrom(url)
            assertTrue(url, snapshot.isOffline)
            // Each of the four URLs must load as offline with the demo videos, and the failing URL
            // is used as the assertion message.
            assertEquals(DemoCatalogSource.videos(), snapshot.videos)
        }
    }
}
