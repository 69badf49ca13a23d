/*
 * Draws the rail item at an index by handing it to the card composable with a modifier. The
 * modifier fixes the card's height and aspect ratio. When firstItemFocus is given, the item whose
 * key equals the key of railItems' first element also gets the focus requester.
 */
package com.seldenex.tv.ui

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.Dp

class RailItem<T>(
    private val items: List<T>,
    private val key: (T) -> Any?,
    private val railItems: List<T>,
    private val card: @Composable (T, Modifier) -> Unit,
    private val cardHeight: Dp,
    private val aspectRatio: Float,
    private val firstItemFocus: FocusRequester?
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val entry = items[index]
        // With the height fixed, the width follows from the height times aspectRatio, so 180.dp at
        // 2/3 gives 120.dp.
        card(
            entry,
            Modifier.height(cardHeight)
                .aspectRatio(aspectRatio)
                .then(
                    if (key(entry) == key(railItems.first()) && firstItemFocus != null) {
                        Modifier.focusRequester(firstItemFocus)
                    } else {
                        Modifier
                    }
                )
        )
    }

}
