/*
 * Defines the app's dark colour palette and a composable theme that applies it to TV Material
 * content.
 */
package com.seldenex.tv.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.darkColorScheme

val screenBlack = Color(0xFF05070B)
/**
 * Unlike the other colours, its alpha byte is F2 rather than FF, so it is slightly translucent.
 */
val railBlack = Color(0xF20A0D13)
val surfaceDark = Color(0xFF151923)
val surfaceRaised = Color(0xFF202637)
val focusBlue = Color(0xFF2E6CF6)
val focusBlueBright = Color(0xFF4B7EF4)
val textPrimary = Color(0xFFF7F8FA)
val textSecondary = Color(0xFFB3B8C2)
val navActive = Color(0xFF10182B)
val cardBorder = Color(0xFF262B35)
val fieldBorder = Color(0xFF3A404D)
val progressTrack = Color(0xFF414652)
val themeBorder = Color(0xFF414755)

/**
 * Roles not passed here keep the darkColorScheme defaults.
 */
private val SeenColorScheme = darkColorScheme(
    primary = focusBlue,
    onPrimary = Color.White,
    surface = screenBlack,
    onSurface = textPrimary,
    surfaceVariant = surfaceDark,
    onSurfaceVariant = textSecondary,
    border = themeBorder,
)

@Composable
fun SeenTvTheme(content: @Composable () -> Unit) {
    // Content inside reads these roles through MaterialTheme.colorScheme.
    MaterialTheme(
        colorScheme = SeenColorScheme,
        content = content,
    )
}
