/*
 * Draws one season chip as a TV button for each list index. Its colours depend on whether the
 * index matches the selected one, and clicks report that index through the select callback. The
 * label is built from the season together with the size of the separate seasons list, not the
 * items list.
 */
package com.seldenex.tv.ui

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Text

import com.seldenex.tv.data.Season
import com.seldenex.tv.ui.theme.focusBlue
import com.seldenex.tv.ui.theme.focusBlueBright
import com.seldenex.tv.ui.theme.surfaceDark
import com.seldenex.tv.ui.theme.surfaceRaised
import com.seldenex.tv.ui.theme.textPrimary

class SeasonChipsItem(
    private val items: List<Season>,
    private val selectedIndex: Int,
    private val onSelect: (Int) -> Unit,
    private val seasons: List<Season>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        i: Int,
    ) {
        val season = items[i]
        // Selection is by position: only the chip whose index equals selectedIndex gets the
        // selected colours, and a selectedIndex outside the list highlights no chip.
        val selected = i == selectedIndex
        // Remembered per callback and index, so the same click lambda is reused across
        // recompositions until either changes.
        val select = remember(onSelect, i) { { onSelect(i) } }

        Button(
            onClick = select,
            modifier = Modifier.height(34.dp).widthIn(min = 84.dp),
            shape = ButtonDefaults.shape(shape = RoundedCornerShape(6.dp)),
            colors =
                ButtonDefaults.colors(
                    containerColor = if (selected) focusBlue else surfaceDark,
                    focusedContainerColor = if (selected) focusBlueBright else surfaceRaised,
                    focusedContentColor = textPrimary,
                ),
        ) {
            Text(
                seasonLabelOf(season, seasons.size),
                fontSize = 10.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
