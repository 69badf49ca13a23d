/*
 * Holds reusable composable lambdas for the home screen. One is a spacer item for lazy lists and
 * the other is the inner content of a details button, each kept as a single instance in this
 * object.
 */
package com.seldenex.tv.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Info
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text

import com.seldenex.tv.ui.theme.textPrimary

object HomeScreenSingletons {
    /**
     * Adds a 20 dp gap as its own lazy-list item, so it takes an item slot like any other entry.
     */
    internal val spacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(20.dp))
    }

    /**
     * Shows an info icon, a 5 dp gap and the Arabic label for "details" at 11 sp. The icon's null
     * contentDescription marks it as decorative, so accessibility services read only the label.
     */
    internal val detailsButtonContent: @Composable RowScope.() -> Unit = {
        Image(
            imageVector = Icons.Rounded.Info,
            contentDescription = null,
            modifier = Modifier.width(16.dp),
            colorFilter = ColorFilter.tint(textPrimary)
        )
        Spacer(Modifier.width(5.dp))
        Text(text = "التفاصيل", fontSize = 11.sp)
    }
}
