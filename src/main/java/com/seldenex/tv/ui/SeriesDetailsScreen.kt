/*
 * Shows one series over its artwork, with its title, caption and description, the play, my-list
 * and back buttons, a row of season chips and a grid of that season's episodes. The chosen season
 * is the only state held here. It is remembered per series, chips write it, and the grid's episode
 * list is read from it on each recomposition. Play goes to the next-up episode when the caller
 * passes one, else to the first episode. Focus lands on the play button whenever the shown series
 * changes.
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
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Text
import com.seldenex.tv.data.ResumeEntry
import com.seldenex.tv.data.Series
import com.seldenex.tv.data.Video
import com.seldenex.tv.data.WatchState
import com.seldenex.tv.ui.theme.focusBlue
import com.seldenex.tv.ui.theme.focusBlueBright
import com.seldenex.tv.ui.theme.screenBlack
import com.seldenex.tv.ui.theme.surfaceDark
import com.seldenex.tv.ui.theme.textPrimary
import com.seldenex.tv.ui.theme.textSecondary

@Composable
fun SeriesDetailsScreen(
    series: Series,
    watchState: WatchState,
    nextUp: ResumeEntry?,
    inMyList: Boolean,
    onBack: () -> Unit,
    onPlay: (Video) -> Unit,
    onToggleMyList: () -> Unit
) {
    val playFocus = remember { FocusRequester() }
    // Keyed on series.id, so focus goes back to Play each time another series is shown, not on
    // every recomposition. It runs after composition, when playFocus is already attached to the
    // button below.
    LaunchedEffect(series.id) { playFocus.requestFocus() }

    // Play resumes the next-up episode, or starts the series when nothing was watched yet.
    val playTarget = nextUp?.video ?: series.episodes.firstOrNull()
    // A null nextUp, or a blank caption from resumeCaption, falls back to the fixed play text.
    val playLabel = nextUp?.let(::resumeCaption).orEmpty().ifBlank { "شاهد الآن" }
    // The chips start on the next-up episode's season, else on the first season.
    var selectedSeason by remember(series.id) {
        // indexOfFirst gives -1 when no season holds the next-up episode, which includes a null
        // nextUp, and coerceAtLeast turns that into 0. For example, next-up in the second season
        // gives 1, and no next-up gives 0.
        mutableIntStateOf(
            series.seasons.indexOfFirst { season -> season.episodes.any { it.id == nextUp?.video?.id } }.coerceAtLeast(0),
        )
    }
    val seasons = series.seasons
    // getOrNull makes the grid empty instead of throwing when the series has no seasons, since
    // selectedSeason is then still 0.
    val episodes = seasons.getOrNull(selectedSeason)?.episodes.orEmpty()

    // Right-to-left like DetailsScreen, so the text column and chips start at the right edge.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // Children stack in order: the artwork, the scrim over it, then the content on top.
        Box(Modifier.fillMaxSize().background(screenBlack), contentAlignment = Alignment.TopStart) {
            // A blank backdrop URL falls back to the poster URL.
            Artwork(
                imageUrl = series.backdropUrl.ifBlank { series.posterUrl },
                fallback = series.backdrop,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // A near-black scrim whose opacity rises over three stops across the width, so text
            // stays readable over any artwork.
            Box(
                Modifier.fillMaxSize().background(
                    Brush.horizontalGradient(
                        0f to Color(0xB805070B),
                        0.5f to Color(0xE605070B),
                        1f to Color(0xF505070B)
                    )
                )
            )
            Column(
                Modifier.fillMaxSize().padding(horizontal = 34.dp, vertical = 24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = series.title,
                    color = textPrimary,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Black,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(Modifier.height(6.dp))
                Text(seriesCaption(series), color = textSecondary, fontSize = 12.sp)
                // The spacer sits inside the check, so a blank description leaves no gap above the
                // buttons.
                if (series.description.isNotBlank()) {
                    Spacer(Modifier.height(8.dp))
                    Text(
                        series.description,
                        modifier = Modifier.fillMaxWidth(0.56f),
                        color = textPrimary,
                        fontSize = 13.sp,
                        lineHeight = 19.sp,
                        maxLines = 3,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                Spacer(Modifier.height(14.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // playTarget is null only for a series with no next-up and no episodes, and
                    // then the click does nothing.
                    Button(
                        onClick = { playTarget?.let(onPlay) },
                        modifier = Modifier.widthIn(min = 105.dp).height(36.dp).focusRequester(playFocus),
                        shape = ButtonDefaults.shape(RoundedCornerShape(6.dp)),
                        colors = ButtonDefaults.colors(containerColor = focusBlue, focusedContainerColor = focusBlueBright)
                    ) {
                        PlayGlyph()
                        Spacer(Modifier.width(5.dp))
                        Text(playLabel, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    }
                    // The label follows inMyList as passed in, so it changes only after the caller
                    // has recomposed this screen with the new value.
                    Button(
                        onClick = onToggleMyList,
                        modifier = Modifier.widthIn(min = 96.dp).height(36.dp),
                        shape = ButtonDefaults.shape(RoundedCornerShape(6.dp)),
                        colors = ButtonDefaults.colors(containerColor = surfaceDark)
                    ) {
                        MyListGlyph(inMyList)
                        Spacer(Modifier.width(5.dp))
                        Text(if (inMyList) "في قائمتي" else "قائمتي", fontSize = 11.sp)
                    }
                    Button(
                        onClick = onBack,
                        modifier = Modifier.widthIn(min = 88.dp).height(36.dp),
                        shape = ButtonDefaults.shape(RoundedCornerShape(6.dp)),
                        colors = ButtonDefaults.colors(containerColor = surfaceDark),
                        content = DetailsScreenSingletons.backButtonContent
                    )
                }
                Spacer(Modifier.height(18.dp))
                // The callback writes selectedSeason, which recomposes this screen with the new
                // season's episodes.
                val chip = SeasonChipsItem(seasons, selectedSeason, { selectedSeason = it }, seasons)
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Chips are keyed by season title, so titles within one series must be
                    // distinct: lazy layouts reject duplicate keys.
                    items(
                        count = seasons.size,
                        key = SeasonChipsKey({ _, season -> season.title }, seasons),
                        contentType = SeasonChipsContentType(seasons),
                    ) { i -> chip(this, i) }
                }
                Spacer(Modifier.height(14.dp))
                // Built from the current season's episodes, so it is rebuilt with the list when
                // the chip selection changes.
                val episodeItem = EpisodeGridItem(episodes, watchState, onPlay)
                // Adaptive fits as many columns of at least 120dp as the width allows. weight(1f)
                // gives the grid the height left under the header, so it scrolls inside the
                // screen.
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(120.dp),
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Episodes are keyed by video id, and each one spans a single column.
                    items(
                        count = episodes.size,
                        key = EpisodeGridKey({ _, video -> video.id }, episodes),
                        span = EpisodeGridSpan({ _, _, _ -> GridItemSpan(1) }, episodes),
                        contentType = EpisodeGridContentType(episodes),
                    ) { i -> episodeItem(this, i) }
                }
            }
        }
    }
}
