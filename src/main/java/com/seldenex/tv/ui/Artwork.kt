package com.seldenex.tv.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

import coil3.compose.AsyncImage

/**
 * One place that draws artwork: a remote poster when the catalog has one and it
 * loads, the bundled fallback drawable otherwise.
 *
 * `fallback` is also used as Coil's `placeholder` while loading and as its
 * `error` image. A blank `imageUrl` skips Coil entirely and shows the same
 * bundled art.
 */
@Composable
fun Artwork(
    imageUrl: String,
    @DrawableRes fallback: Int,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop
) {
    // Obtained before the branch so that both paths draw the same painter.
    val fallbackPainter = painterResource(fallback)
    if (imageUrl.isBlank()) {
        Image(
            painter = fallbackPainter,
            contentDescription = contentDescription,
            contentScale = contentScale,
            modifier = modifier
        )
    } else {
        // Placeholder, error and fallback all share the bundled art, so a poster that is loading,
        // fails or resolves to null never leaves an empty box.
        AsyncImage(
            model = imageUrl,
            contentDescription = contentDescription,
            contentScale = contentScale,
            placeholder = fallbackPainter,
            error = fallbackPainter,
            fallback = fallbackPainter,
            modifier = modifier
        )
    }
}
