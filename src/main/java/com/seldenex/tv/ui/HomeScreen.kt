/*
 * Builds a TV home screen in Compose: a right-to-left row holding a navigation rail and a lazily
 * composed column of content sections. HomeScreen gets the catalog, the resume list and progress
 * lookups from its caller and sends every click back through the HomeActions object. Apart from
 * two focus requesters and two remembered entry lists, it holds no state of its own. The hero's
 * Play button and the navigation rail each get one requester, and both requesters are handed to
 * FocusEntryPoint before layout. HeroSection draws the featured video over layered gradients, or
 * HeroPlaceholder when the catalog has no featured video.
 */
package com.seldenex.tv.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Text

import com.seldenex.tv.data.CatalogEntry
import com.seldenex.tv.data.CatalogLibrary
import com.seldenex.tv.data.ResumeEntry
import com.seldenex.tv.data.Video
import com.seldenex.tv.ui.theme.focusBlue
import com.seldenex.tv.ui.theme.focusBlueBright
import com.seldenex.tv.ui.theme.screenBlack
import com.seldenex.tv.ui.theme.surfaceDark
import com.seldenex.tv.ui.theme.textPrimary
import com.seldenex.tv.ui.theme.textSecondary

/**
 * Sections after the hero appear only when their lists are non-empty, so an empty catalog shows
 * just the rail, the hero placeholder and the tail spacer. progressOf is called for each episode
 * card during composition, while featuredProgress only affects the hero.
 */
@Composable
fun HomeScreen(
    catalog: CatalogLibrary,
    continueWatching: List<ResumeEntry>,
    featuredProgress: Float,
    progressOf: (Video) -> Float,
    actions: HomeActions,
) {
    // Both requesters are remembered so the same instances survive recomposition. FocusEntryPoint
    // and the nodes that attach them must share one object, or a focus request would target a
    // requester that no node carries.
    val primaryFocus = remember { FocusRequester() }
    val navigationFocus = remember { FocusRequester() }
    // The wrapping runs again only when catalog changes by equality, not on recompositions caused
    // by progress or resume updates. Turning series and movies into CatalogEntry subtypes lets
    // both rails share the single openEntry callback.
    val seriesEntries = remember(catalog) { catalog.series.map { CatalogEntry.Show(it) } }
    val movieEntries = remember(catalog) { catalog.movies.map { CatalogEntry.Film(it) } }

    // Focus is keyed on the featured id, so a new featured video re-runs the entry logic; with no
    // featured video, primaryAvailable is false and focus goes to the navigation rail.
    FocusEntryPoint(
        key = catalog.featured?.id,
        primary = primaryFocus,
        fallback = navigationFocus,
        primaryAvailable = catalog.featured != null,
    )

    // Forcing Rtl for the whole subtree makes Start mean the right edge. The rail, emitted first
    // in the Row, lands on the right and the column fills the space to its left.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .background(screenBlack),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The rail receives navigationFocus, the same requester passed as fallback above, so
            // focus starts here when there is no featured video.
            NavigationRail(
                activeDestination = AppDestination.HOME,
                onNavigate = actions.navigate,
                activeFocus = navigationFocus,
            )

            // Each item uses a fixed string key, so when a conditional section appears or
            // disappears the others keep their identity instead of being matched by position.
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                item(key = "hero") {
                    // fillParentMaxHeight(0.54f) sizes the hero to 54% of the column's viewport
                    // height. For example, a 1080 px tall viewport gives a hero of about 583 px,
                    // leaving the remaining 46% for the first rails.
                    HeroSection(
                        video = catalog.featured,
                        featuredProgress = featuredProgress,
                        onPlay = actions.playFeatured,
                        onDetails = actions.featuredDetails,
                        primaryFocus = primaryFocus,
                        modifier = Modifier.fillParentMaxHeight(0.54f),
                    )
                }

                if (continueWatching.isNotEmpty()) {
                    item(key = "continue") {
                        // take(20) caps the rail at the first 20 entries, and a shorter list is
                        // passed whole.
                        ResumeRail(
                            title = "متابعة المشاهدة",
                            entries = continueWatching.take(20),
                            onSelect = actions.resume,
                        )
                    }
                }

                if (catalog.latestEpisodes.isNotEmpty()) {
                    item(key = "latest") {
                        // Each card prefers the episode backdrop and uses the poster only when the
                        // backdrop string is blank. Its title is the owning series' title when
                        // seriesOf finds one, otherwise the episode's own title.
                        Rail(
                            title = "أحدث الحلقات",
                            items = catalog.latestEpisodes,
                            key = { it.id },
                            cardHeight = Tv.landscapeCardHeight,
                            aspectRatio = Tv.LANDSCAPE_RATIO,
                        ) { episode, cardModifier ->
                            LandscapeCard(
                                imageUrl = episode.backdropUrl.ifBlank { episode.posterUrl },
                                fallbackArtwork = episode.artwork,
                                title = catalog.seriesOf(episode)?.title ?: episode.title,
                                caption = episodeCaption(episode),
                                progress = progressOf(episode),
                                onClick = { actions.playEpisode(episode) },
                                modifier = cardModifier,
                            )
                        }
                    }
                }

                // The series rail gets every entry, while the movie rail below is cut to the first
                // 24 by take.
                if (seriesEntries.isNotEmpty()) {
                    item(key = "series") {
                        EntryRail(
                            title = "المسلسلات",
                            entries = seriesEntries,
                            onSelect = actions.openEntry,
                        )
                    }
                }

                if (movieEntries.isNotEmpty()) {
                    item(key = "movies") {
                        EntryRail(
                            title = "الأفلام",
                            entries = movieEntries.take(24),
                            onSelect = actions.openEntry,
                        )
                    }
                }

                // A fixed 34 dp spacer stays as the last item, leaving empty space below the final
                // section when scrolled to the end.
                item(key = "tail") {
                    Spacer(Modifier.height(34.dp))
                }
            }
        }
    }
}

/**
 * Layers paint in source order: artwork, then the horizontal gradient, then the vertical gradient,
 * then the text and buttons. Each later layer covers the earlier ones.
 */
@Composable
private fun HeroSection(
    video: Video?,
    featuredProgress: Float,
    onPlay: () -> Unit,
    onDetails: () -> Unit,
    primaryFocus: FocusRequester,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart,
    ) {
        // return@Box ends the content lambda, so a null video composes only the placeholder and no
        // later line reads it. The Play button carrying primaryFocus is then absent, which matches
        // primaryAvailable being false in HomeScreen.
        if (video == null) {
            HeroPlaceholder()
            return@Box
        }

        Artwork(
            imageUrl = video.backdropUrl.ifBlank { video.posterUrl },
            fallback = video.backdrop,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )

        // Brush gradients use absolute x coordinates and are not mirrored by the Rtl direction.
        // The transparent end is therefore on the left and solid screenBlack on the right. The
        // stops run from alpha 0x44 (about 27% opacity) at 44% of the width to 0xE6 (about 90%) at
        // 72%.
        Box(
            Modifier
                .fillMaxSize()
                .background(
                    Brush.horizontalGradient(
                        0.00f to Color.Transparent,
                        0.44f to Color(0x4405070B),
                        0.72f to Color(0xE605070B),
                        1.00f to screenBlack,
                    ),
                ),
        )
        // The bottom 26% fades to screenBlack, so the artwork's lower edge meets the black screen
        // background beneath the hero.
        Box(
            Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        0.00f to Color.Transparent,
                        0.74f to Color.Transparent,
                        1.00f to screenBlack,
                    ),
                ),
        )

        // In Rtl, CenterStart puts the column against the right edge. fillMaxWidth(0.56f) makes it
        // span from 44% to 100% of the width, which is exactly the darkening part of the
        // horizontal gradient.
        Column(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .fillMaxWidth(0.56f)
                .padding(horizontal = 25.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = video.title,
                color = textPrimary,
                fontSize = 30.sp,
                lineHeight = 35.sp,
                fontWeight = FontWeight.Black,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                textAlign = TextAlign.Start,
            )
            // Each optional line brings its own spacer, so a blank metadata, description or
            // non-demo video leaves no stray gap.
            if (video.metadata.isNotBlank()) {
                Spacer(Modifier.height(7.dp))
                Text(
                    text = video.metadata,
                    color = textSecondary,
                    fontSize = 11.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    textAlign = TextAlign.Start,
                )
            }
            if (video.isDemo) {
                Spacer(Modifier.height(5.dp))
                Text(
                    text = "محتوى تجريبي",
                    color = focusBlue,
                    fontSize = 9.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            if (video.description.isNotBlank()) {
                Spacer(Modifier.height(8.dp))
                Text(
                    text = video.description,
                    color = textSecondary,
                    fontSize = 12.sp,
                    lineHeight = 17.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    textAlign = TextAlign.Start,
                )
            }
            Spacer(Modifier.height(14.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // primaryFocus is attached only to this button, making Play the initial focus
                // target whenever a featured video exists.
                Button(
                    onClick = onPlay,
                    modifier = Modifier
                        .widthIn(min = 102.dp)
                        .height(36.dp)
                        .focusRequester(primaryFocus),
                    colors = ButtonDefaults.colors(
                        containerColor = focusBlue,
                        focusedContainerColor = focusBlueBright,
                    ),
                    shape = ButtonDefaults.shape(shape = RoundedCornerShape(6.dp)),
                ) {
                    PlayGlyph()
                    Spacer(Modifier.width(5.dp))
                    // The label switches on the same test as the progress line below. A progress
                    // of 0.3 shows the resume wording, while 0 or less shows the start wording.
                    Text(
                        text = if (featuredProgress > 0f) "تابع المشاهدة" else "شاهد الآن",
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
                // This button has no focus requester, so it is never the entry focus target.
                Button(
                    onClick = onDetails,
                    modifier = Modifier
                        .widthIn(min = 88.dp)
                        .height(36.dp),
                    colors = ButtonDefaults.colors(
                        containerColor = surfaceDark,
                    ),
                    shape = ButtonDefaults.shape(shape = RoundedCornerShape(6.dp)),
                ) {
                    Text(
                        text = "تفاصيل",
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
            // The progress bar is drawn at a fixed 190 dp width, and only for a positive
            // featuredProgress.
            if (featuredProgress > 0f) {
                Spacer(Modifier.height(10.dp))
                ProgressLine(featuredProgress, Modifier.width(190.dp))
            }
        }
    }
}

/**
 * The placeholder fills the hero Box, which already carries the 54% height modifier, so the empty
 * state takes the same space as a real hero.
 */
@Composable
private fun HeroPlaceholder() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(surfaceDark),
        contentAlignment = Alignment.Center,
    ) {
        EmptyMessage("لا يوجد عمل مميّز في المكتبة بعد.")
    }
}
