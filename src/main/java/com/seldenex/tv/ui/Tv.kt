/*
 * Holds shared layout constants for the TV screens: tile aspect ratios and shape, gutters, card
 * heights, nav rail width and a cubic easing curve.
 */
package com.seldenex.tv.ui

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

object Tv {
    // Tile aspect ratios: 16:9 and 2:3
    const val LANDSCAPE_RATIO = 16f / 9f
    /**
     * 2/3 is about 0.667, so a poster tile is narrower than it is tall.
     */
    const val POSTER_RATIO = 2f / 3f

    val tileShape = RoundedCornerShape(6.dp)

    val railGutter = 18.dp
    val screenGutter = 26.dp
    val landscapeCardHeight = 96.dp
    val posterCardHeight = 148.dp
    val navRailWidth = 116.dp
    val focusEasing = CubicBezierEasing(0.2f, 0f, 0f, 1f)
}
