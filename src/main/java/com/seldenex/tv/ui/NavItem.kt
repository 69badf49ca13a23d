/*
 * Pairs a display label and icon with the AppDestination it leads to.
 */
package com.seldenex.tv.ui

import androidx.compose.ui.graphics.vector.ImageVector

internal data class NavItem(
    val label: String,
    val icon: ImageVector,
    val destination: AppDestination,
)
