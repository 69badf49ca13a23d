package com.seldenex.tv.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.darkColorScheme

val ScreenBlack = Color(0xFF05070B)
/**
 * Alpha 0xF2 leaves the rail slightly translucent, so content behind it can show through faintly;
 * every other colour here is fully opaque.
 */
val RailBlack = Color(0xF20A0D13)
val SurfaceDark = Color(0xFF151923)
val SurfaceRaised = Color(0xFF202637)
val FocusBlue = Color(0xFF2E6CF6)
val FocusBlueBright = Color(0xFF4B7EF4)
val TextPrimary = Color(0xFFF7F8FA)
val TextSecondary = Color(0xFFB3B8C2)
val NavActive = Color(0xFF10182B)
val CardBorder = Color(0xFF262B35)
val FieldBorder = Color(0xFF3A404D)
val ProgressTrack = Color(0xFF414652)
val AndroidBorder = Color(0xFF414755)

/**
 * Color roles not set here keep the darkColorScheme defaults.
 */
private val SeenColorScheme = darkColorScheme(
    primary = FocusBlue,
    onPrimary = Color.White,
    surface = ScreenBlack,
    onSurface = TextPrimary,
    surfaceVariant = SurfaceDark,
    onSurfaceVariant = TextSecondary,
    border = AndroidBorder,
)

@Composable
fun SeenTvTheme(content: @Composable () -> Unit) {
    // Anything inside content that reads MaterialTheme.colorScheme gets SeenColorScheme.
    MaterialTheme(
        colorScheme = SeenColorScheme,
        content = content,
    )
}
