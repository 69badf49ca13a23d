/*
 * Stand-in for androidx.tv:tv-material (package androidx.tv.material3), which no registry here
 * serves. It holds only the members the app calls, built on Compose foundation: a colour scheme
 * handed down by MaterialTheme, Text and Icon that take the current content colour, and a Button
 * that takes D-pad focus, clicks on OK/Enter and changes colour while focused.
 */
package androidx.tv.material3

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

class ColorScheme(
    val primary: Color,
    val onPrimary: Color,
    val surface: Color,
    val onSurface: Color,
    val surfaceVariant: Color,
    val onSurfaceVariant: Color,
    val border: Color,
)

fun darkColorScheme(
    primary: Color = Color(0xFF9FC2FF),
    onPrimary: Color = Color(0xFF0A2A5C),
    surface: Color = Color(0xFF121316),
    onSurface: Color = Color(0xFFE3E3E8),
    surfaceVariant: Color = Color(0xFF43474E),
    onSurfaceVariant: Color = Color(0xFFC3C6CF),
    border: Color = Color(0xFF8D9199),
) = ColorScheme(primary, onPrimary, surface, onSurface, surfaceVariant, onSurfaceVariant, border)

private val LocalColorScheme = staticCompositionLocalOf { darkColorScheme() }
private val LocalContentColor = staticCompositionLocalOf { Color.Unspecified }

@Composable
fun MaterialTheme(colorScheme: ColorScheme, content: @Composable () -> Unit) {
    CompositionLocalProvider(
        LocalColorScheme provides colorScheme,
        LocalContentColor provides colorScheme.onSurface,
        content = content,
    )
}

@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign = TextAlign.Unspecified,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
) {
    val style = TextStyle(
        color = color.takeOrElse { LocalContentColor.current.takeOrElse { LocalColorScheme.current.onSurface } },
        fontSize = fontSize,
        fontWeight = fontWeight,
        textAlign = textAlign,
        lineHeight = lineHeight,
    )
    BasicText(text, modifier, style, overflow = overflow, maxLines = maxLines)
}

/**
 * Icon here has no tint argument and always tints with the current content colour, falling back to
 * onSurface. The library's Icon takes a tint parameter that defaults to the content colour.
 */
@Composable
fun Icon(imageVector: ImageVector, contentDescription: String?, modifier: Modifier = Modifier) {
    val tint = LocalContentColor.current.takeOrElse { LocalColorScheme.current.onSurface }
    Image(imageVector, contentDescription, modifier, colorFilter = ColorFilter.tint(tint))
}

/**
 * ButtonShape here holds a single shape used in every state, whereas the library's ButtonShape
 * carries separate shapes for the focused, pressed and disabled states.
 */
class ButtonShape(val shape: Shape)

class ButtonColors(
    val containerColor: Color,
    val contentColor: Color,
    val focusedContainerColor: Color,
    val focusedContentColor: Color,
)

object ButtonDefaults {
    fun shape(shape: Shape = RoundedCornerShape(50)) = ButtonShape(shape)

    /** Unset colours come from the theme: resting on surfaceVariant, focused on primary. */
    @Composable
    @ReadOnlyComposable
    fun colors(
        containerColor: Color = LocalColorScheme.current.surfaceVariant,
        contentColor: Color = LocalColorScheme.current.onSurface,
        focusedContainerColor: Color = LocalColorScheme.current.primary,
        focusedContentColor: Color = LocalColorScheme.current.onPrimary,
    ) = ButtonColors(containerColor, contentColor, focusedContainerColor, focusedContentColor)
}

/**
 * Focus here changes only the colours. The library's Button also scales up when focused by
 * default, and it takes enabled, border and glow settings that this stub lacks.
 */
@Composable
fun Button(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    shape: ButtonShape = ButtonDefaults.shape(),
    colors: ButtonColors = ButtonDefaults.colors(),
    content: @Composable RowScope.() -> Unit,
) {
    var focused by remember { mutableStateOf(false) }
    // clickable is focusable and answers DPAD_CENTER and Enter, as a remote's OK key; focus shows
    // through the colours alone, without the default indication's grey overlay.
    Row(
        modifier = modifier
            .onFocusChanged { focused = it.isFocused }
            .clip(shape.shape)
            .background(if (focused) colors.focusedContainerColor else colors.containerColor)
            .clickable(interactionSource = null, indication = null, onClick = onClick)
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CompositionLocalProvider(
            LocalContentColor provides if (focused) colors.focusedContentColor else colors.contentColor,
        ) { content() }
    }
}
