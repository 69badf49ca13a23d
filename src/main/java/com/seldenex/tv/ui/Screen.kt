/*
 * Models the current screen: Home, or a browse, details, series or player screen that carries the
 * item it shows.
 */
package com.seldenex.tv.ui

import com.seldenex.tv.data.Series
import com.seldenex.tv.data.Video

internal sealed interface Screen {
    data object Home : Screen
    data class Browse(val destination: AppDestination) : Screen
    data class Details(val video: Video) : Screen
    data class SeriesDetails(val series: Series) : Screen
    data class Player(val video: Video) : Screen
}
