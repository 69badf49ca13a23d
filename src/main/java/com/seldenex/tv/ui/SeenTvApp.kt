/*
 * Hosts the TV app's whole interface as one composable that keeps its own back stack of Screen
 * values and draws only the top entry. The catalog loads once through produceState, and a loading
 * screen stands in until it arrives. The organized library and a watch-state snapshot are then
 * derived and passed to whichever screen is on top. Screens answer through callbacks that push,
 * pop or replace stack entries, and any path that writes watch state bumps stateVersion so the
 * remembered snapshot is rebuilt. Two private helpers work out the player's next episode and its
 * title and caption.
 */
package com.seldenex.tv.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import com.seldenex.tv.data.CatalogEntry
import com.seldenex.tv.data.CatalogLibrary
import com.seldenex.tv.data.CatalogOrganizer
import com.seldenex.tv.data.CatalogRepository
import com.seldenex.tv.data.CatalogSnapshot
import com.seldenex.tv.data.ContentKind
import com.seldenex.tv.data.Video
import com.seldenex.tv.data.WatchStateStore
import com.seldenex.tv.ui.theme.screenBlack

@Composable
fun SeenTvApp() {
    val context = LocalContext.current
    // The store gets the application context rather than the activity context, and is rebuilt only
    // if LocalContext changes.
    val store = remember(context) { WatchStateStore(context.applicationContext) }
    // Its value matters only as a remember key: each increment forces a fresh store.snapshot().
    var stateVersion by remember { mutableIntStateOf(0) }
    // The stack is never empty. It starts as Home, pop keeps the last entry, and navigate always
    // rebuilds it from Home.
    var stack by remember { mutableStateOf(listOf<Screen>(Screen.Home)) }
    // The load starts once when this composable enters composition, and snapshot stays null until
    // CatalogRepository.load returns.
    val snapshot = produceState<CatalogSnapshot?>(initialValue = null) { value = CatalogRepository.load() }.value

    fun push(screen: Screen) {
        stack = stack + screen
    }

    fun pop() {
        if (stack.size > 1) stack = stack.dropLast(1)
    }

    fun navigate(destination: AppDestination) {
        // Top-level navigation discards history: any destination other than HOME gives exactly
        // [Home, Browse(destination)], so back from a browse page returns to Home.
        stack = if (destination == AppDestination.HOME) listOf(Screen.Home) else listOf(Screen.Home, Screen.Browse(destination))
    }

    fun openEntry(entry: CatalogEntry) {
        push(
            when (entry) {
                is CatalogEntry.Film -> Screen.Details(entry.video)
                is CatalogEntry.Show -> Screen.SeriesDetails(entry.series)
            }
        )
    }

    // Bumping the version makes the remembered watch-state snapshot reload.
    fun toggleMyList(id: String) {
        store.toggleMyList(id)
        stateVersion += 1
    }

    // The remember calls below are skipped while loading and first run in the composition that has
    // a snapshot.
    if (snapshot == null) {
        CatalogLoadingScreen()
        return
    }

    // Rebuilt only when stateVersion changes, so every screen reads one consistent copy of watch
    // state; a write made through store shows up only after the version is bumped.
    val watchState = remember(stateVersion) { store.snapshot() }
    // Keyed on snapshot, so the videos are organized once per loaded catalog rather than on every
    // recomposition.
    val catalog = remember(snapshot) { CatalogOrganizer.organize(snapshot.videos) }
    // Both derived lists are recomputed when either the catalog or the watch-state snapshot
    // changes.
    val continueWatching = remember(catalog, watchState) { watchState.continueWatching(catalog) }
    val saved = remember(catalog, watchState) { watchState.myList(catalog) }

    // Disabled when only Home remains, so back presses then pass on to the system instead of being
    // swallowed.
    BackHandler(enabled = stack.size > 1) {
        pop()
    }

    // The player saves progress straight to the store without bumping stateVersion, so both ways
    // out of it bump the version. Playing next replaces the top player entry instead of pushing,
    // so back still returns to whatever opened the first player.
    when (val screen = stack.last()) {
        // For featured details, a featured episode opens its series page, while a film, or an
        // episode whose series isn't found, opens the plain details page.
        Screen.Home -> HomeScreen(
            catalog = catalog,
            continueWatching = continueWatching,
            featuredProgress = catalog.featured?.let(watchState::progressOf) ?: 0f,
            progressOf = watchState::progressOf,
            actions = HomeActions(
                playFeatured = { catalog.featured?.let { push(Screen.Player(it)) } },
                featuredDetails = {
                    catalog.featured?.let { featured ->
                        push(catalog.seriesOf(featured)?.let(Screen::SeriesDetails) ?: Screen.Details(featured))
                    }
                },
                resume = { item -> push(Screen.Player(item.video)) },
                playEpisode = { video -> push(Screen.Player(video)) },
                openEntry = ::openEntry,
                navigate = ::navigate,
            ),
        )
        is Screen.Browse -> BrowseScreen(
            destination = screen.destination,
            state = BrowseState(catalog, continueWatching, saved, snapshot.isOffline),
            actions = BrowseActions(
                navigate = ::navigate,
                openEntry = ::openEntry,
                resume = { item -> push(Screen.Player(item.video)) },
            ),
        )
        is Screen.Details -> DetailsScreen(
            video = screen.video,
            progress = watchState.progressOf(screen.video),
            isInMyList = watchState.isInMyList(screen.video.id),
            onBack = ::pop,
            onPlay = { push(Screen.Player(screen.video)) },
            onToggleMyList = { toggleMyList(screen.video.id) },
        )
        is Screen.SeriesDetails -> SeriesDetailsScreen(
            series = screen.series,
            watchState = watchState,
            nextUp = watchState.nextUpIn(screen.series),
            inMyList = watchState.isInMyList(screen.series.id),
            onBack = ::pop,
            onPlay = { video -> push(Screen.Player(video)) },
            onToggleMyList = { toggleMyList(screen.series.id) },
        )
        is Screen.Player -> PlayerScreen(
            video = screen.video,
            labels = playerLabels(screen.video, catalog),
            nextVideo = nextAfter(screen.video, catalog),
            resumePositionMs = watchState.resumePositionOf(screen.video.id),
            onProgress = store::saveProgress,
            onPlayNext = { next ->
                stateVersion += 1
                stack = stack.dropLast(1) + Screen.Player(next)
            },
            onBack = {
                stateVersion += 1
                pop()
            },
        )
    }
}

/**
 * The item that follows [video] in its series, when it is an episode. Only
 * episodes have a "next" — playing a film ends the story.
 */
private fun nextAfter(video: Video, catalog: CatalogLibrary): Video? {
    if (video.contentKind != ContentKind.EPISODE) return null
    val episodes = catalog.seriesOf(video)?.episodes
    // A missing series and a video absent from the episode list both leave index at -1, which ends
    // in null.
    val index = episodes?.indexOfFirst { it.id == video.id } ?: -1
    // Example: for the third of three episodes, index is 2 and getOrNull(3) is null, so the last
    // episode has no next.
    return if (index >= 0) episodes?.getOrNull(index + 1) else null
}

/**
 * Names the player shows for [video] — the series name where there is one.
 */
private fun playerLabels(video: Video, catalog: CatalogLibrary): PlayerLabels {
    // A video outside any series keeps its own title, with its metadata as the caption.
    val series = catalog.seriesOf(video) ?: return PlayerLabels(video.title, video.metadata)

    val season = catalog.seasonOf(video)
    // A season label appears only when the series has more than one season and the label isn't
    // blank; a single-season show gets only the episode part.
    val seasonLabel = season
        ?.takeIf { series.seasons.size > 1 }
        ?.let { seasonLabelOf(it, series.seasons.size) }
        ?.takeIf { it.isNotBlank() }

    val episodeLabel = video.episodeNumber?.let { "الحلقة $it" }

    // With neither label, joinToString yields an empty caption.
    return PlayerLabels(
        title = series.title,
        caption = listOfNotNull(seasonLabel, episodeLabel).joinToString("  •  "),
    )
}

@Composable
private fun CatalogLoadingScreen() = CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
    // Right-to-left layout is set here for the loading message, which is drawn before any other
    // screen.
    Box(Modifier.fillMaxSize().background(screenBlack), contentAlignment = Alignment.Center) {
        EmptyMessage("جارٍ تحميل المكتبة…")
    }
}
