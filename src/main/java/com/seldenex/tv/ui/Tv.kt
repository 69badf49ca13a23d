package com.seldenex.tv.ui

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

object Tv {
    // Соотношения сторон тайлов: 16:9 и 2:3
    const val LANDSCAPE_RATIO = 16f / 9f
    const val POSTER_RATIO = 2f / 3f

    val TileShape = RoundedCornerShape(6.dp)

    val RailGutter = 18.dp
    val ScreenGutter = 26.dp
    val LandscapeCardHeight = 96.dp
    val PosterCardHeight = 148.dp
    val NavRailWidth = 116.dp
    val FocusEasing = CubicBezierEasing(0.2f, 0f, 0f, 1f)
}
