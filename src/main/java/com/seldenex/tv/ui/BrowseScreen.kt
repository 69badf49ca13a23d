/*
 * Renders the browse half of the app: a navigation rail beside a panel chosen by the current
 * destination, laid out right to left. BrowseScreen creates two focus requesters. It hands the
 * rail one to NavigationRail and threads the content one into the panel, where it is attached to
 * at most one element. Both go to FocusEntryPoint together with a flag from BrowseState. Each
 * panel reads the catalog or the saved and in-progress lists from BrowseState and reports clicks
 * through the callbacks in BrowseActions. Search filters a combined list of shows and films,
 * Movies shows one rail per category, Series and Search share a poster grid, and Settings is text
 * only.
 */
package com.seldenex.tv.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusRestorer
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text

import com.seldenex.tv.BuildConfig
import com.seldenex.tv.data.CatalogEntry
import com.seldenex.tv.ui.theme.fieldBorder
import com.seldenex.tv.ui.theme.focusBlue
import com.seldenex.tv.ui.theme.screenBlack
import com.seldenex.tv.ui.theme.surfaceDark
import com.seldenex.tv.ui.theme.textPrimary
import com.seldenex.tv.ui.theme.textSecondary

/**
 * The browse half of the app: the navigation rail plus the panel for [destination].
 *
 * The `when` below is exhaustive, so a new destination fails to compile until
 * it is routed to a panel.
 */
@Composable
fun BrowseScreen(
    destination: AppDestination,
    state: BrowseState,
    actions: BrowseActions,
) {
    // Both requesters are remembered, so the same instances survive recomposition: rail goes to
    // NavigationRail and content is passed into whichever panel the when below picks.
    val rail = remember { FocusRequester() }
    val content = remember { FocusRequester() }
    // Whether the panel for this destination has anything to focus.
    val hasContent: Boolean = state.hasFocusableContent(destination)

    // FocusEntryPoint gets the destination as its key, the panel requester as primary, the rail
    // requester as fallback and the state's focusable-content flag. The HOME panel is an empty Box
    // and SettingsContent takes no requester, so for those two destinations content is attached to
    // nothing.
    FocusEntryPoint(
        key = destination,
        primary = content,
        fallback = rail,
        primaryAvailable = hasContent,
    )

    // RTL for the whole browse half, so the Arabic copy in the panels lays out
    // right to left.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // Under Rtl a Row places its first child at the start, which is the right edge, so the
        // rail sits on the right and the panel fills the space to its left.
        Row(modifier = Modifier.fillMaxSize().background(screenBlack)) {
            NavigationRail(
                activeDestination = destination,
                onNavigate = actions.navigate,
                activeFocus = rail,
            )

            // weight is only available inside RowScope. It gives the panel all the width the rail
            // leaves, and the same modifier is passed to every branch.
            val panel = Modifier.weight(1f).fillMaxHeight()
            when (destination) {
                // HOME only reserves the panel area and has no focusable element.
                AppDestination.HOME     -> Box(panel)
                AppDestination.SEARCH   -> SearchContent(state, actions, content, panel)
                AppDestination.MOVIES   -> MoviesContent(state, actions, content, panel)
                AppDestination.SERIES   -> SeriesContent(state, actions, content, panel)
                AppDestination.MY_LIST  -> MyListContent(state, actions, content, panel)
                // Settings receives neither the requester nor the actions, since nothing in it is
                // clickable.
                AppDestination.SETTINGS -> SettingsContent(state, panel)
            }
        }
    }
}

// ─── Search ────────────────────────────────────────────────────────────────

@Composable
private fun SearchContent(
    state: BrowseState,
    actions: BrowseActions,
    contentRequester: FocusRequester,
    modifier: Modifier,
) {
    val browse = state.catalog
    // query and fieldFocused are local remembered state. Switching destination removes this branch
    // from composition, so returning to Search starts with an empty query.
    var query by remember { mutableStateOf("") }
    var fieldFocused by remember { mutableStateOf(false) }

    // Built once per catalog, not per keystroke.
    val everything = remember(browse) {
        // Shows come before films, so with a blank query the grid lists every series first and
        // then every movie.
        browse.series.map(CatalogEntry::Show) + browse.movies.map(CatalogEntry::Film)
    }

    // The filter reruns per keystroke over the memoised list above.
    val matches: List<CatalogEntry> = remember(query, everything) {
        // isBlank covers both "" and whitespace: a query of "  " shows the whole list instead of
        // filtering with an empty needle.
        if (query.isBlank()) everything else everything.filter { it.matches(query) }
    }

    Column(
        modifier = modifier.padding(horizontal = Tv.screenGutter, vertical = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ScreenTitle("البحث")
        Spacer(Modifier.height(12.dp))

        // The query field holds the panel's landing focus.
        BasicTextField(
            value = query,
            onValueChange = { query = it },
            textStyle = TextStyle(color = textPrimary, fontSize = 14.sp, textAlign = TextAlign.Start),
            singleLine = true,
            cursorBrush = SolidColor(focusBlue),
            modifier = Modifier
                .width(360.dp)
                .height(38.dp)
                .focusRequester(contentRequester)
                .onFocusChanged { fieldFocused = it.isFocused }
                .background(surfaceDark, Tv.tileShape)
                .border(
                    width = if (fieldFocused) 2.dp else 1.dp,
                    color = if (fieldFocused) focusBlue else fieldBorder,
                    shape = Tv.tileShape,
                )
                .padding(horizontal = 12.dp, vertical = 8.dp),
            decorationBox = { inner ->
                Box(contentAlignment = Alignment.CenterStart) {
                    // The placeholder checks isEmpty, not isBlank. A query of "  " hides the
                    // placeholder, while the label and filter below still treat it as blank and
                    // show everything.
                    if (query.isEmpty()) {
                        Text(
                            text = "ابحث عن فيلم أو مسلسل…",
                            color = textSecondary,
                            fontSize = 12.sp,
                        )
                    }
                    inner()
                }
            },
        )

        Spacer(Modifier.height(16.dp))

        // There are three cases: a blank query gets the all-works label, a non-blank query with no
        // hits gets the no-results label, and otherwise the count of matches is shown.
        SectionLabel(
            if (query.isBlank()) {
                "\u0643\u0644 \u0627\u0644\u0623\u0639\u0645\u0627\u0644" // كل الأعمال
            } else if (matches.isEmpty()) {
                "\u0644\u0627 \u0646\u062a\u0627\u0626\u062c" // لا نتائج
            } else {
                // The match count is formatted into the resultCount template, so 3 matching
                // entries produce that template filled with 3.
                resultCount.format(matches.size)
            }
        )
        Spacer(Modifier.height(8.dp))

        // With a blank query and an empty catalog, matches is empty too. The label then shows the
        // all-works text above the empty message.
        if (matches.isEmpty()) {
            EmptyMessage(
                "\u0644\u0627 \u064a\u0648\u062c\u062f \u0639\u0645\u0644 \u0628\u0647\u0630\u0627 \u0627\u0644\u0627\u0633\u0645. \u062c\u0631\u0651\u0628 \u0643\u0644\u0645\u0629 \u0623\u0642\u0635\u0631 \u0623\u0648 \u0627\u0633\u0645 \u0627\u0644\u0645\u0633\u0644\u0633\u0644." // لا يوجد عمل بهذا الاسم. جرّب كلمة أقصر أو اسم المسلسل.
            )
        } else {
            // No requester is passed, so EntryGrid attaches focus to no tile and landing focus
            // stays on the query field.
            EntryGrid(
                entries = matches,
                onSelect = actions.openEntry,
                modifier = Modifier.fillMaxSize(),
                // No explicit [contentRequester]: landing focus belongs to the
                // query field above.
            )
        }
    }
}

/** Matches on the title, then on a film's category or any of a show's season titles. */
private fun CatalogEntry.matches(query: String): Boolean {
    // The needle is trimmed here, so " Drama " matches like "Drama". SearchContent never calls
    // this with a blank query, so the needle is never empty from there.
    val needle = query.trim()
    // A title hit returns early. Only when the title fails does the when check the film's category
    // name or each season title of a show, all case-insensitively.
    if (title.contains(needle, ignoreCase = true)) return true
    return when (this) {
        is CatalogEntry.Film -> video.categoryName.contains(needle, ignoreCase = true)
        is CatalogEntry.Show -> series.seasons.any { it.title.contains(needle, ignoreCase = true) }
    }
}

// ─── Movies ────────────────────────────────────────────────────────────────

@Composable
private fun MoviesContent(
    state: BrowseState,
    actions: BrowseActions,
    contentRequester: FocusRequester,
    modifier: Modifier,
) {
    val browse = state.catalog
    // The empty check below tests categories, not films. If there are movies but no categories,
    // the count line still shows the film total while the empty message appears.
    val rails = browse.movieCategories

    Column(
        modifier = modifier.padding(top = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ScreenTitle("الأفلام", modifier = Modifier.padding(horizontal = Tv.screenGutter))
        Spacer(Modifier.height(4.dp))
        // Film total plus how many categories it spans.
        Text(
            text = "${filmCount.format(browse.movies.size)} في ${categoryCount.format(rails.size)}",
            modifier = Modifier.padding(horizontal = Tv.screenGutter),
            color = textSecondary,
            fontSize = 12.sp,
        )
        Spacer(Modifier.height(6.dp))

        if (rails.isEmpty()) {
            EmptyMessage(
                "\u0644\u0627 \u062A\u0648\u062C\u062F \u0623\u0641\u0644\u0627\u0645 \u0645\u0646\u0634\u0648\u0631\u0629 \u0628\u0639\u062F.", // لا توجد أفلام منشورة بعد.
                modifier = Modifier.padding(horizontal = Tv.screenGutter, vertical = 12.dp),
            )
        } else {
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // LazyColumn needs unique keys, so category titles must not repeat. Keying by
                // title keeps each rail's item state tied to its category when the list changes
                // order.
                items(rails.size, key = { rails[it].title }) { index ->
                    val rail = rails[index]
                    EntryRail(
                        title = rail.title,
                        entries = rail.videos.map(CatalogEntry::Film),
                        onSelect = actions.openEntry,
                        // Only the first rail asks for focus.
                        firstItemFocus = if (index == 0) contentRequester else null,
                    )
                }
                // A trailing spacer after the last rail, so it does not end flush with the screen edge.
                item("tail", content = BrowseScreenSingletons.moviesTailSpacer)
            }
        }
    }
}

// ─── Series ────────────────────────────────────────────────────────────────

@Composable
private fun SeriesContent(
    state: BrowseState,
    actions: BrowseActions,
    contentRequester: FocusRequester,
    modifier: Modifier,
) {
    val browse = state.catalog
    // Recomputed only when a different catalog instance arrives, not on every recomposition of
    // this panel.
    val shows = remember(browse) { browse.series.map(CatalogEntry::Show) }

    Column(
        modifier = modifier.padding(top = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ScreenTitle("المسلسلات", modifier = Modifier.padding(horizontal = Tv.screenGutter))
        Spacer(Modifier.height(4.dp))
        Text(
            text = "\u0627\u062e\u062a\u0631 \u0645\u0633\u0644\u0633\u0644\u064b\u0627\u060c \u062b\u0645 \u0627\u0644\u062c\u0632\u0621 \u0648\u0627\u0644\u062d\u0644\u0642\u0629",
            modifier = Modifier.padding(horizontal = Tv.screenGutter),
            color = textSecondary,
            fontSize = 12.sp,
        )
        Spacer(Modifier.height(12.dp))

        if (shows.isEmpty()) {
            EmptyMessage(
                "\u0644\u0627 \u062A\u0648\u062C\u062F \u0645\u0633\u0644\u0633\u0644\u0627\u062A \u0645\u0646\u0634\u0648\u0631\u0629 \u0628\u0639\u062F.", // لا توجد مسلسلات منشورة بعد.
                modifier = Modifier.padding(horizontal = Tv.screenGutter),
            )
        } else {
            EntryGrid(
                entries = shows,
                onSelect = actions.openEntry,
                contentRequester = contentRequester,
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}

// ─── My list ───────────────────────────────────────────────────────────────

@Composable
private fun MyListContent(
    state: BrowseState,
    actions: BrowseActions,
    contentRequester: FocusRequester,
    modifier: Modifier,
) {
    Column(
        modifier = modifier.padding(top = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ScreenTitle("قائمتي", modifier = Modifier.padding(horizontal = Tv.screenGutter))
        Spacer(Modifier.height(10.dp))

        // The empty message appears only when both lists are empty. If either has entries, the
        // lazy column is built and shows just the non-empty rails.
        if (state.myList.isEmpty() && state.continueWatching.isEmpty()) {
            // Nothing saved and nothing in progress: tell the user how to fill this screen.
            EmptyMessage(
                "\u0644\u0645 \u062a\u0636\u0641 \u0623\u0639\u0645\u0627\u0644\u064b\u0627 \u0628\u0639\u062f. \u0627\u0641\u062a\u062d \u062a\u0641\u0627\u0635\u064a\u0644 \u0623\u064a \u0639\u0645\u0644 \u0648\u0627\u0636\u063a\u0637 \u00ab\u0642\u0627\u0626\u0645\u062a\u064a\u00bb\u060c \u0623\u0648 \u0627\u0628\u062f\u0623 \u0627\u0644\u0645\u0634\u0627\u0647\u062f\u0629 \u0644\u062a\u0638\u0647\u0631 \u0647\u0646\u0627.",
                modifier = Modifier.padding(horizontal = Tv.screenGutter).width(420.dp),
            )
        } else {
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // The continue-watching rail comes first and always takes the landing requester
                // when it is present.
                if (state.continueWatching.isNotEmpty()) {
                    item("continue") {
                        ResumeRail(
                            title = "متابعة المشاهدة",
                            entries = state.continueWatching,
                            onSelect = actions.resume,
                            firstItemFocus = contentRequester,
                        )
                    }
                }
                // The saved rail takes the requester only when there is no continue rail, so focus
                // lands on the topmost rail. For example, with nothing in progress and two saved
                // entries, the saved rail's first item gets it.
                if (state.myList.isNotEmpty()) {
                    item("saved") {
                        EntryRail(
                            title = "المحفوظة",
                            entries = state.myList,
                            onSelect = actions.openEntry,
                            firstItemFocus = if (state.continueWatching.isEmpty()) contentRequester else null,
                        )
                    }
                }
                // A trailing spacer after the last rail, so it does not end flush with the screen edge.
                item("tail", content = BrowseScreenSingletons.myListTailSpacer)
            }
        }
    }
}

// ─── Shared grids ──────────────────────────────────────────────────────────

/** Poster grid. */
@Composable
private fun EntryGrid(
    entries: List<CatalogEntry>,
    onSelect: (CatalogEntry) -> Unit,
    contentRequester: FocusRequester? = null,
    modifier: Modifier = Modifier,
) {
    // Adaptive(112.dp) fits as many columns of at least 112dp as the width allows. In a 600dp
    // panel with 10dp spacing, (600+10)/(112+10) gives 5 columns, each (600-4×10)/5 = 112dp wide.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(112.dp),
        modifier = modifier
            .focusGroup()
            // Returns focus to the last focused tile when the grid is re-entered.
            .focusRestorer(),
        contentPadding = PaddingValues(bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Keys must be unique, so entry ids must not repeat. indexOf finds the position by
        // equality, giving the entry's first occurrence in the list.
        items(entries, key = { it.id }) { entry ->
            val index = entries.indexOf(entry)
            // Only the first tile takes the landing focus.
            EntryGridItem(
                entry = entry,
                index = index,
                onSelect = onSelect,
                modifier = if (index == 0 && contentRequester != null) {
                    // Only tile 0 gets the requester, and only when the caller passed one. Series
                    // passes its requester; Search passes none.
                    Modifier.focusRequester(contentRequester)
                } else {
                    Modifier
                },
            )
        }
    }
}

/** One grid cell: the entry's 2:3 poster; a click selects the entry. */
@Composable
private fun EntryGridItem(
    entry: CatalogEntry,
    index: Int,
    onSelect: (CatalogEntry) -> Unit,
    modifier: Modifier,
) {
    // Remembering the click lambda on onSelect and entry keeps the same instance across
    // recompositions until either changes. The aspect ratio is applied before the caller's
    // modifier, so the focus requester wraps the sized poster.
    EntryPoster(
        entry = entry,
        onClick = remember(onSelect, entry) { { onSelect(entry) } },
        modifier = Modifier.aspectRatio(Tv.POSTER_RATIO).then(modifier),
    )
}

// ─── Settings ──────────────────────────────────────────────────────────────

/** Read-only summary of the library, the source and the playback behaviour. */
@Composable
private fun SettingsContent(
    state: BrowseState,
    modifier: Modifier,
) {
    // Only the catalog counts and the offline flag come from state; the other rows below are fixed
    // text.
    val catalog = state.catalog
    Column(
        modifier = modifier.padding(horizontal = Tv.screenGutter, vertical = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ScreenTitle("الإعدادات")
        Spacer(Modifier.height(16.dp))

        // The library row joins three formatted counts (films, shows, episodes) with a bullet
        // separator, in that order.
        SettingsLine(
            label = "المكتبة",
            value = listOf(
                filmCount.format(catalog.movies.size),
                showCount.format(catalog.series.size),
                episodeCount.format(catalog.episodes.size),
            ).joinToString(" • "),
        )
        SettingsLine(
            label = "المصدر",
            value = when {
                // The offline flag alone picks the source text; any other state gives the second
                // string.
                state.isOffline -> "وضع تجريبي — تعذّر الوصول إلى الخادم"
                else -> "خادم سِين"
            },
        )
        // VERSION_NAME is the build-time constant generated for this app module.
        SettingsLine(label = "الإصدار", value = BuildConfig.VERSION_NAME)
        SettingsLine(
            label = "التشغيل",
            value = "استئناف تلقائي • تشغيل الحلقة التالية",
        )
        SettingsLine(
            label = "التحكم",
            value = "يمين/يسار للتمرير على الشريط • OK للتأكيد",
        )
        SettingsLine(
            label = "الشاشة",
            value = "تبقى مضاءة طوال التشغيل",
        )
        SettingsLine(
            label = "الإعلانات",
            value = "لا توجد",
        )
    }
}

/**
 * One settings row of fixed 44dp height. SpaceBetween pushes the label and the value to opposite
 * ends, so under the inherited Rtl direction the bold label sits at the right edge and the value
 * at the left.
 */
@Composable
private fun SettingsLine(label: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth().height(44.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = label, color = textPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        Text(text = value, color = textSecondary, fontSize = 12.sp)
    }
}

// ─── Small shared pieces ───────────────────────────────────────────────────

/** Small bold label above a section. */
@Composable
private fun SectionLabel(text: String, modifier: Modifier = Modifier) {
    // Used above the search results. The caller's modifier is passed straight through, so the
    // label adds no padding of its own.
    Text(
        text = text,
        modifier = modifier,
        color = textSecondary,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
    )
}
