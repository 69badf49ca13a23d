/*
 * Provides the shared Compose for TV building blocks: focusable tiles, poster and landscape cards,
 * horizontal rails, the side navigation rail, caption helpers and small glyphs. FocusTile is the
 * base that every card and episode tile wraps. It keeps focus in local state, animates a scale-up,
 * swaps the border and calls onFocused when focus arrives. Rail lays cards out in a LazyRow that
 * keeps focus within the row and can attach a FocusRequester to its first card; ResumeRail and
 * EntryRail supply the data and choose the card shape. NavigationRail draws one item per NAV_ITEMS
 * entry, and FocusEntryPoint moves focus to a requester whenever its key or availability changes.
 */
package com.seldenex.tv.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.Movie
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.Tv
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusRestorer
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.seldenex.tv.data.CatalogEntry
import com.seldenex.tv.data.ResumeEntry
import com.seldenex.tv.data.Season
import com.seldenex.tv.data.Series
import com.seldenex.tv.data.Video
import com.seldenex.tv.ui.theme.cardBorder
import com.seldenex.tv.ui.theme.focusBlue
import com.seldenex.tv.ui.theme.navActive
import com.seldenex.tv.ui.theme.progressTrack
import com.seldenex.tv.ui.theme.railBlack
import com.seldenex.tv.ui.theme.surfaceDark
import com.seldenex.tv.ui.theme.textPrimary
import com.seldenex.tv.ui.theme.textSecondary

// =============================================================================
//  Reusable TV components — tiles, rails, the navigation rail, and small helpers.
// =============================================================================

private val NAV_ITEMS = listOf(
    NavItem("بحث", Icons.Rounded.Search, AppDestination.SEARCH),
    NavItem("الرئيسية", Icons.Rounded.Home, AppDestination.HOME),
    NavItem("الأفلام", Icons.Rounded.Movie, AppDestination.MOVIES),
    NavItem("المسلسلات", Icons.Rounded.Tv, AppDestination.SERIES),
    NavItem("قائمتي", Icons.Rounded.Add, AppDestination.MY_LIST),
    NavItem("الإعدادات", Icons.Rounded.Settings, AppDestination.SETTINGS),
)

/**
 * The focus treatment for one tile: a blue outline and a 5.5% scale-up
 * while the tile holds focus.
 */
@Composable
fun FocusTile(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onFocused: () -> Unit = {},
    focusScale: Float = 1.055f,
    shape: Shape = Tv.tileShape,
    restingBorder: Color = cardBorder,
    content: @Composable BoxScope.(focused: Boolean) -> Unit,
) {
    // Set only by onFocusChanged below, and it drives the scale, the border and the flag passed to
    // content. A tile that has never been focused therefore renders at rest.
    var focused by remember { mutableStateOf(false) }
    // Animates between 1 and focusScale over 160 ms each time focused flips. With the default
    // 1.055, a tile 200 dp wide is drawn about 211 dp wide.
    val scale by animateFloatAsState(
        targetValue = if (focused) focusScale else 1f,
        animationSpec = tween(durationMillis = 160, easing = Tv.focusEasing),
        label = "tile-focus-scale",
    )

    // Modifier order matters here. The caller's modifier comes first, so sizing and any
    // focusRequester from Rail wrap everything. onFocusChanged sits before clickable so it
    // observes the focus target that clickable adds.
    Box(
        modifier = modifier
            .graphicsLayer {
                // Scaling in the graphics layer changes only drawing, not layout, so a focused
                // tile overlaps its neighbours instead of pushing them aside. Clip, background and
                // border all scale with it.
                scaleX = scale
                scaleY = scale
            }
            .clip(shape)
            .background(surfaceDark)
            .border(
                width = if (focused) 2.dp else 1.dp,
                color = if (focused) focusBlue else restingBorder,
                shape = shape,
            )
            .onFocusChanged {
                // onFocusChanged fires on focus transitions, so onFocused runs once each time the
                // tile gains focus, not on every recomposition and not on losing focus.
                focused = it.isFocused
                if (it.isFocused) onFocused()
            }
            .clickable(onClick = onClick),
        contentAlignment = Alignment.TopStart,
    ) {
        // Content receives the focused flag so children can restyle themselves; EpisodeTile
        // brightens its label this way, while the card composables ignore it.
        content(focused)
    }
}

/** One episode of a season's grid: its number, how far through it is, and a mark once done. */
@Composable
fun EpisodeTile(
    number: Int,
    progress: Float,
    completed: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The label is centred, and the check mark and progress line are aligned to the tile's corners
    // and foot, so all three can show at once.
    FocusTile(onClick = onClick, modifier = modifier) { focused ->
        Text(
            text = "الحلقة $number",
            modifier = Modifier.align(Alignment.Center),
            color = if (focused) textPrimary else textSecondary,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
        )
        // The mark depends only on completed, not on progress, so a completed episode with
        // progress 0.4 shows both the mark and a 40% line.
        if (completed) {
            Image(
                imageVector = Icons.Rounded.Check,
                contentDescription = "تمت المشاهدة",
                modifier = Modifier.align(Alignment.TopEnd).padding(6.dp).size(14.dp),
                colorFilter = ColorFilter.tint(focusBlue),
            )
        }
        // Zero or negative progress hides the line entirely. Values above 1 still show it, and
        // ProgressLine clamps them to a full bar.
        if (progress > 0f) {
            ProgressLine(progress = progress, modifier = Modifier.align(Alignment.BottomCenter).padding(8.dp))
        }
    }
}

/** The thin line that sits at the foot of a card to show how far through you are. */
@Composable
fun ProgressLine(
    progress: Float,
    modifier: Modifier = Modifier,
) {
    // The outer Box is the full-width track, and the inner Box paints the filled share on top of
    // it with the same rounded shape.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(3.dp)
            .background(progressTrack, shape = RoundedCornerShape(1.5.dp)),
    ) {
        // coerceIn keeps the fill inside the track: 0.3 fills 30% of the width, 1.7 fills all of
        // it and -0.2 fills none.
        Box(
            modifier = Modifier
                .fillMaxWidth(progress.coerceIn(0f, 1f))
                .fillMaxHeight()
                .background(focusBlue, shape = RoundedCornerShape(1.5.dp)),
        )
    }
}

/** 16:9 "Keep watching" card: backdrop art, a soft scrim, the title and a progress line. */
@Composable
fun LandscapeCard(
    imageUrl: String,
    fallbackArtwork: Int,
    title: String,
    caption: String,
    progress: Float,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onFocused: () -> Unit = {},
) {
    // The focused flag is not used here; the focus look comes entirely from FocusTile's border and
    // scale.
    FocusTile(onClick = onClick, modifier = modifier, onFocused = onFocused) {
        // Drawn first so that the scrim and text stack above it. Crop fills the 16:9 tile without
        // letterboxing, and fallbackArtwork is handed on as the fallback image.
        Artwork(
            imageUrl = imageUrl,
            fallback = fallbackArtwork,
            contentDescription = title,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )

        // Scrim that darkens towards the bottom so the text stays readable.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        0f to Color.Transparent,
                        0.45f to Color(0x5905070B),
                        1f to Color(0xF205070B),
                    ),
                ),
        )

        // Anchored to the bottom start over the darkest part of the scrim. Caption, title and
        // progress stack top to bottom inside it.
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 7.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            // A blank caption skips both the caption and its 1 dp spacer, so the title sits
            // directly above the progress line.
            if (caption.isNotBlank()) {
                Text(
                    text = caption,
                    color = textSecondary,
                    fontSize = 9.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(Modifier.height(1.dp))
            }
            Text(
                text = title,
                color = textPrimary,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Same rule as EpisodeTile: the 5 dp gap and the line appear only when progress is
            // above zero.
            if (progress > 0f) {
                Spacer(Modifier.height(5.dp))
                ProgressLine(progress = progress)
            }
        }
    }
}

/** 2:3 poster card. */
@Composable
fun PosterCard(
    imageUrl: String,
    fallbackArtwork: Int,
    title: String,
    caption: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onFocused: () -> Unit = {},
) {
    // Same layering as LandscapeCard: cropped art, then a scrim, then text. Poster cards have no
    // progress line.
    FocusTile(onClick = onClick, modifier = modifier, onFocused = onFocused) {
        Artwork(
            imageUrl = imageUrl,
            fallback = fallbackArtwork,
            contentDescription = title,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )

        // This scrim uses four stops instead of three, so the lower part of the taller poster
        // darkens further before the text area.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        0f to Color.Transparent,
                        0.4f to Color(0x3305070B),
                        0.7f to Color(0xC205070B),
                        1f to Color(0xFA05070B),
                    ),
                ),
        )

        // The column is anchored to the bottom start. The title comes first here, the reverse of
        // LandscapeCard, where the caption leads.
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .padding(7.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            // Two lines are allowed with a fixed 13 sp line height, so long titles wrap once
            // before the ellipsis cuts them off.
            Text(
                text = title,
                color = textPrimary,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                lineHeight = 13.sp,
            )
            // A blank caption, for example a film with an empty duration, drops both the spacer
            // and the caption line.
            if (caption.isNotBlank()) {
                Spacer(Modifier.height(2.dp))
                Text(
                    text = caption,
                    color = textSecondary,
                    fontSize = 9.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

/** Section heading above a rail. */
@Composable
fun RailHeading(
    text: String,
    modifier: Modifier = Modifier,
) {
    // The start and end padding match the rail's horizontal content padding, so the heading lines
    // up with the first card's edge.
    Text(
        text = text,
        modifier = modifier.padding(
            start = Tv.railGutter,
            end = Tv.railGutter,
            top = 14.dp,
            bottom = 6.dp,
        ),
        color = textPrimary,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
    )
}

/**
 * Generic rail: every card gets the same fixed height, and aspectRatio derives its width. For
 * example, a height of 90 dp with a ratio of 16/9 gives cards 160 dp wide. The card lambda must
 * apply the modifier it receives, or the size and the first-item requester are lost.
 */
@Composable
fun <T> Rail(
    title: String,
    items: List<T>,
    key: (T) -> Any,
    cardHeight: Dp,
    aspectRatio: Float,
    modifier: Modifier = Modifier,
    firstItemFocus: FocusRequester? = null,
    card: @Composable (T, Modifier) -> Unit,
) {
    // An empty list renders nothing, not even the heading, so callers can pass empty lists
    // unfiltered. Any firstItemFocus given then stays unattached.
    if (items.isEmpty()) return

    // focusGroup() with focusRestorer() returns focus to the last focused card
    // when the row is entered again.
    Column(modifier = modifier.fillMaxWidth()) {
        // The heading sits outside the LazyRow's focus group; it is not focusable, so D-pad focus
        // moves only between cards.
        RailHeading(title)
        // contentPadding adds the gutter inside the scrollable area, so the first and last cards
        // keep it at the ends while the row can still scroll under it.
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .focusGroup()
                .focusRestorer(),
            contentPadding = PaddingValues(horizontal = Tv.railGutter),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Keys let LazyRow keep each item's state as the list changes. LazyRow requires them
            // to be unique within the list.
            items(items, key = key) { item ->
                val isFirst = key(item) == key(items.first())
                // The size is fixed per card. The focusRequester is added only to the first card
                // and only when one was supplied, so outside code can send focus to the start of
                // the rail.
                val cardModifier = Modifier
                    .height(cardHeight)
                    .aspectRatio(aspectRatio)
                    .then(
                        if (isFirst && firstItemFocus != null) Modifier.focusRequester(firstItemFocus) else Modifier,
                    )
                // The card receives its modifier rather than applying it here, so the requester
                // sits on the card's own focusable tile.
                card(item, cardModifier)
            }
        }
    }
}

/** A "Keep watching" rail of landscape cards. */
@Composable
fun ResumeRail(
    title: String,
    entries: List<ResumeEntry>,
    onSelect: (ResumeEntry) -> Unit,
    modifier: Modifier = Modifier,
    firstItemFocus: FocusRequester? = null,
    onFocused: (ResumeEntry) -> Unit = {},
) {
    // Resume entries are keyed by video id, so two entries for the same video would break
    // LazyRow's unique-key rule.
    Rail(
        title = title,
        items = entries,
        key = { it.video.id },
        cardHeight = Tv.landscapeCardHeight,
        aspectRatio = Tv.LANDSCAPE_RATIO,
        modifier = modifier,
        firstItemFocus = firstItemFocus,
    ) { entry, itemModifier ->
        val backdrop = entry.video.backdropUrl.ifBlank { entry.video.posterUrl }
        // For episodes the series title is shown, falling back to the video title. The image falls
        // back from a blank backdrop to the poster.
        LandscapeCard(
            imageUrl = backdrop,
            fallbackArtwork = entry.video.artwork,
            title = entry.series?.title ?: entry.video.title,
            caption = resumeCaption(entry),
            progress = entry.progress,
            onClick = { onSelect(entry) },
            modifier = itemModifier,
            onFocused = { onFocused(entry) },
        )
    }
}

/**
 * The "keep watching" caption: "next episode" before playback has begun,
 * "continue episode" once it has.
 */
fun resumeCaption(entry: ResumeEntry): String {
    // An entry without an episode number yields an empty caption, which LandscapeCard treats as
    // blank and hides.
    val number = entry.video.episodeNumber ?: return ""
    // isStarted picks the label. For episode 4, either label ends with the number 4.
    return if (entry.isStarted) "تابع الحلقة $number" else "الحلقة التالية $number"
}

/** A rail of poster cards for films and shows. */
@Composable
fun EntryRail(
    title: String,
    entries: List<CatalogEntry>,
    onSelect: (CatalogEntry) -> Unit,
    modifier: Modifier = Modifier,
    firstItemFocus: FocusRequester? = null,
    onFocused: (CatalogEntry) -> Unit = {},
) {
    // Catalog entries are keyed by their id. Cards use the poster height and ratio, and
    // EntryPoster picks the artwork.
    Rail(
        title = title,
        items = entries,
        key = { it.id },
        cardHeight = Tv.posterCardHeight,
        aspectRatio = Tv.POSTER_RATIO,
        modifier = modifier,
        firstItemFocus = firstItemFocus,
    ) { entry, itemModifier ->
        EntryPoster(
            entry = entry,
            onClick = { onSelect(entry) },
            modifier = itemModifier,
            onFocused = { onFocused(entry) },
        )
    }
}

/**
 * Chooses the data source by entry subtype. Films use the video's poster, title and duration as
 * the caption; shows use the series artwork and seriesCaption.
 */
@Composable
fun EntryPoster(
    entry: CatalogEntry,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onFocused: () -> Unit = {},
) {
    when (entry) {
        is CatalogEntry.Film -> PosterCard(
            imageUrl = entry.video.posterUrl,
            fallbackArtwork = entry.video.artwork,
            title = entry.video.title,
            caption = entry.video.duration,
            onClick = onClick,
            modifier = modifier,
            onFocused = onFocused,
        )
        is CatalogEntry.Show -> PosterCard(
            imageUrl = entry.series.posterUrl,
            fallbackArtwork = entry.series.artwork,
            title = entry.series.title,
            caption = seriesCaption(entry.series),
            onClick = onClick,
            modifier = modifier,
            onFocused = onFocused,
        )
    }
}

/**
 * The episode count comes from series.episodes.size, not from the seasons. With two or more
 * seasons, the season count is prepended and joined by a bullet; with one season, or none, only
 * the episode text is returned.
 */
fun seriesCaption(series: Series): String {
    val episodes = episodeCount.format(series.episodes.size)
    return if (series.seasons.size > 1) {
        "${seasonCount.format(series.seasons.size)} • $episodes"
    } else {
        episodes
    }
}

/**
 * A non-blank season label is returned unchanged. A blank one gets one of two defaults, chosen by
 * whether there is more than one season. The Int parameter seasonCount shadows the outer
 * seasonCount used in seriesCaption.
 */
fun seasonLabelOf(season: Season, seasonCount: Int): String =
    season.label.ifBlank {
        if (seasonCount > 1) "الحلقات الجديدة" else "كل الحلقات"
    }

/**
 * Same pattern as resumeCaption: no episode number gives an empty string, otherwise a label
 * followed by the number.
 */
fun episodeCaption(video: Video): String {
    val number = video.episodeNumber ?: return ""
    return "الحلقة $number"
}

/** The app's side navigation. */
@Composable
fun NavigationRail(
    activeDestination: AppDestination,
    onNavigate: (AppDestination) -> Unit,
    modifier: Modifier = Modifier,
    activeFocus: FocusRequester? = null,
) {
    // focusGroup and focusRestorer make re-entering the rail from the content return to the last
    // focused item. Padding comes after them, so it insets the items without leaving the group.
    Column(
        modifier = modifier
            .width(Tv.navRailWidth)
            .fillMaxHeight()
            .background(railBlack)
            .focusGroup()
            .focusRestorer()
            .padding(horizontal = 10.dp, vertical = 16.dp),
        horizontalAlignment = Alignment.End,
    ) {
        // The wordmark is plain text, not focusable, so D-pad focus skips it and lands on the
        // first navigation item.
        Text(
            text = "سِين",
            modifier = Modifier.padding(end = 6.dp),
            color = textPrimary,
            fontSize = 23.sp,
            fontWeight = FontWeight.Black,
        )
        Spacer(Modifier.height(22.dp))

        // One item per NAV_ITEMS entry, in list order. Only the active destination's item receives
        // activeFocus, so requesting it lands focus on the current screen's entry.
        NAV_ITEMS.forEach { item ->
            NavigationItem(
                item = item,
                isActive = item.destination == activeDestination,
                onNavigate = onNavigate,
                modifier = if (
                    item.destination == activeDestination &&
                    activeFocus != null
                ) {
                    Modifier.focusRequester(activeFocus)
                } else {
                    Modifier
                },
            )
            Spacer(Modifier.height(4.dp))
        }
    }
}

@Composable
private fun NavigationItem(
    item: NavItem,
    isActive: Boolean,
    onNavigate: (AppDestination) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Local focus state, set by onFocusChanged, as in FocusTile. The item itself is not scaled.
    var focused by remember { mutableStateOf(false) }
    // Focused and active both give blue text and icon. Only the background and border mark focus,
    // and only the bold weight marks the active item when it is not focused.
    val foreground = when {
        focused -> focusBlue
        isActive -> focusBlue
        else -> textSecondary
    }

    // onFocusChanged precedes clickable so it observes clickable's focus target. The padding comes
    // last, so it sits inside the border and the clickable area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(40.dp)
            .clip(Tv.tileShape)
            .background(if (focused) navActive else Color.Transparent)
            .border(
                width = if (focused) 1.5.dp else 0.dp,
                color = if (focused) focusBlue else Color.Transparent,
                shape = Tv.tileShape,
            )
            .onFocusChanged { focused = it.isFocused }
            .clickable { onNavigate(item.destination) }
            .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the label all the width left after the fixed 18 dp icon. maxLines 1
        // keeps each item at the 40 dp row height.
        Text(
            modifier = Modifier.weight(1f),
            text = item.label,
            color = foreground,
            fontSize = 12.sp,
            fontWeight = if (isActive) FontWeight.Bold else FontWeight.Medium,
            maxLines = 1,
        )
        // The icon has no content description because the label beside it already names the
        // destination.
        Image(
            imageVector = item.icon,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            colorFilter = ColorFilter.tint(foreground),
        )
    }
}

/** Moves focus to the primary target, or to the fallback when the primary isn't available. */
@Composable
fun FocusEntryPoint(
    key: Any?,
    primary: FocusRequester,
    fallback: FocusRequester,
    primaryAvailable: Boolean,
) {
    // The effect restarts when key or primaryAvailable changes. For example, when data loads and
    // primaryAvailable turns true, focus moves from the fallback to the primary.
    LaunchedEffect(key, primaryAvailable) {
        val target = if (primaryAvailable) primary else fallback
        // requestFocus throws IllegalStateException when the requester is not attached to any
        // composable, for instance when an empty Rail returned early.
        try {
            target.requestFocus()
        } catch (_: IllegalStateException) {
            // The target isn't attached yet; leave focus where it is.
        }
    }
}

/**
 * Large, heavy title text. The caller supplies any padding or alignment through modifier.
 */
@Composable
fun ScreenTitle(
    text: String,
    modifier: Modifier = Modifier,
) {
    Text(
        text = text,
        modifier = modifier,
        color = textPrimary,
        fontSize = 26.sp,
        fontWeight = FontWeight.Black,
    )
}

/**
 * Secondary-coloured text with a 20 sp line height, so wrapped messages stay readable.
 */
@Composable
fun EmptyMessage(
    message: String,
    modifier: Modifier = Modifier,
) {
    Text(
        text = message,
        modifier = modifier,
        color = textSecondary,
        fontSize = 13.sp,
        lineHeight = 20.sp,
    )
}

/** A rounded play icon. */
@Composable
fun PlayGlyph(
    tint: Color = Color.White,
    size: Dp = 17.dp,
) {
    // No content description, so the glyph is decorative and the surrounding control must carry
    // the label.
    Image(
        imageVector = Icons.Rounded.PlayArrow,
        contentDescription = null,
        modifier = Modifier.size(size),
        colorFilter = ColorFilter.tint(tint),
    )
}

/**
 * Shows a check when inList is true and a plus otherwise. The caller owns the state and redraws
 * the glyph when it changes.
 */
@Composable
fun MyListGlyph(
    inList: Boolean,
    tint: Color = textPrimary,
) {
    Image(
        imageVector = if (inList) Icons.Rounded.Check else Icons.Rounded.Add,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
        colorFilter = ColorFilter.tint(tint),
    )
}
