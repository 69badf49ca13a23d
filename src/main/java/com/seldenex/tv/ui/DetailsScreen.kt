/*
 * Shows a details page for one Video: full-screen artwork under a darkening gradient, a text
 * column with title, metadata, demo tag, description and progress, and a row of Play, My List and
 * Back buttons. The whole screen is forced to right-to-left layout, so every Start alignment and
 * the button order are mirrored. Focus goes to the Play button whenever a new video id arrives.
 * The screen keeps no state of its own: progress and isInMyList come from the caller, and each
 * button only invokes its callback.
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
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
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import com.seldenex.tv.data.Video
import com.seldenex.tv.ui.theme.focusBlue
import com.seldenex.tv.ui.theme.focusBlueBright
import com.seldenex.tv.ui.theme.screenBlack
import com.seldenex.tv.ui.theme.surfaceDark
import com.seldenex.tv.ui.theme.textPrimary
import com.seldenex.tv.ui.theme.textSecondary

@Composable
fun DetailsScreen(
    video: Video,
    progress: Float,
    isInMyList: Boolean,
    onBack: () -> Unit,
    onPlay: () -> Unit,
    onToggleMyList: () -> Unit
) {
    // remember keeps one requester across recompositions, so the effect below and the Play
    // button's modifier share the same instance.
    val playFocus = remember { FocusRequester() }
    // Keyed on video.id, so this runs after the first composition and again only when the id
    // changes. By then the Play button's focusRequester modifier is attached, and that button must
    // keep it for the request to work.
    LaunchedEffect(video.id) { playFocus.requestFocus() }

    // Under Rtl, CenterStart places the column on the right edge, the Row lays its buttons out
    // from right to left, and the auto-mirrored back arrow flips.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // The backdrop falls back to posterUrl when backdropUrl is blank. The gradient runs left
        // to right in absolute coordinates, ignoring the RTL setting, so its most opaque stop
        // lands on the right, behind the text column.
        Box(Modifier.fillMaxSize().background(screenBlack), contentAlignment = Alignment.TopStart) {
            // Region: Backdrop
            Artwork(
                imageUrl = video.backdropUrl.ifBlank { video.posterUrl },
                fallback = video.backdrop,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // Make text readable without hiding the artwork.
            Box(
                Modifier.fillMaxSize().background(
                    Brush.horizontalGradient(
                        0f to Color(0x6605070B),
                        0.44f to Color(0xB805070B),
                        1f to Color(0xF505070B)
                    )
                )
            )
            // Endregion
            Column(
                Modifier.align(Alignment.CenterStart).fillMaxWidth(0.56f).padding(horizontal = 34.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The title is capped at three lines with an ellipsis so a long name cannot push
                // the buttons down.
                Text(
                    text = video.title,
                    color = textPrimary,
                    fontSize = 32.sp,
                    fontWeight = FontWeight.Black,
                    textAlign = TextAlign.Start,
                    lineHeight = 38.sp,
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis
                )
                // Blank fields become null and are dropped before joining, so the separator only
                // appears between present parts. With "Drama" and "1h 40m" the result is "Drama  •
                // 1h 40m". With only "Drama" it is "Drama". With both blank it is empty and the
                // check below skips the line.
                val meta = listOfNotNull(video.metadata.ifBlank { null }, video.duration.ifBlank { null }).joinToString("  •  ")
                if (meta.isNotBlank()) {
                    Spacer(Modifier.height(9.dp))
                    Text(meta, color = textSecondary, fontSize = 12.sp, textAlign = TextAlign.Start)
                }
                // The demo tag and its spacer appear only for videos flagged isDemo.
                if (video.isDemo) {
                    Spacer(Modifier.height(6.dp))
                    Text("محتوى تجريبي", color = focusBlue, fontSize = 9.sp, fontWeight = FontWeight.Bold)
                }
                // The spacer sits inside the check, so a blank description leaves no gap; longer
                // text is cut at five lines.
                if (video.description.isNotBlank()) {
                    Spacer(Modifier.height(10.dp))
                    Text(
                        video.description,
                        color = textPrimary,
                        fontSize = 14.sp,
                        lineHeight = 21.sp,
                        maxLines = 5,
                        overflow = TextOverflow.Ellipsis,
                        textAlign = TextAlign.Start
                    )
                }
                // The bar shows only for positive progress. This is the same test that switches
                // the Play label below, so the bar and the resume wording always appear together.
                if (progress > 0f) {
                    Spacer(Modifier.height(12.dp))
                    ProgressLine(progress = progress, modifier = Modifier.width(240.dp))
                }
                Spacer(Modifier.height(18.dp))
                // The Row starts at Play; under Rtl, Play sits rightmost and Back leftmost.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    Button(
                        onClick = onPlay,
                        modifier = Modifier.widthIn(min = 105.dp).height(36.dp).focusRequester(playFocus),
                        shape = ButtonDefaults.shape(RoundedCornerShape(6.dp)),
                        colors = ButtonDefaults.colors(containerColor = focusBlue, focusedContainerColor = focusBlueBright)
                    ) {
                        PlayGlyph()
                        Spacer(Modifier.width(5.dp))
                        // The label is chosen by progress > 0f: resume wording when watching has
                        // started, watch-now wording otherwise.
                        Text(if (progress > 0f) "تابع المشاهدة" else "شاهد الآن", fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    }
                    // The screen does not flip membership itself: the glyph and label only change
                    // once the caller recomposes with a new isInMyList.
                    Button(
                        onClick = onToggleMyList,
                        modifier = Modifier.widthIn(min = 96.dp).height(36.dp),
                        shape = ButtonDefaults.shape(RoundedCornerShape(6.dp)),
                        colors = ButtonDefaults.colors(containerColor = surfaceDark)
                    ) {
                        MyListGlyph(isInMyList)
                        Spacer(Modifier.width(5.dp))
                        Text(if (isInMyList) "في قائمتي" else "قائمتي", fontSize = 11.sp)
                    }
                    Button(
                        onClick = onBack,
                        modifier = Modifier.widthIn(min = 88.dp).height(36.dp),
                        shape = ButtonDefaults.shape(RoundedCornerShape(6.dp)),
                        colors = ButtonDefaults.colors(containerColor = surfaceDark)
                    ) {
                        // The content description is null because the text label beside the icon
                        // names the action.
                        Icon(Icons.AutoMirrored.Outlined.ArrowBack, null, Modifier.size(15.dp))
                        Spacer(Modifier.width(4.dp))
                        Text("العودة", fontSize = 11.sp)
                    }
                }
            }
        }
    }
}
