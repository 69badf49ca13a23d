/*
 * Holds the content lambda for the details screen's back button. It lives in an object property,
 * so each recomposition receives the same lambda instance instead of a new one.
 */
package com.seldenex.tv.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text

import com.seldenex.tv.ui.theme.textPrimary

object DetailsScreenSingletons {
    /**
     * Draws into the caller's row a 16 dp arrow tinted with textPrimary, a 5 dp gap, and the
     * Arabic label for "back" at 11 sp. The AutoMirrored icon flips the arrow in right-to-left
     * layouts.
     */
    internal val backButtonContent: @Composable RowScope.() -> Unit = {
        Image(imageVector = Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = null,
            modifier = Modifier.width(16.dp),
            colorFilter = ColorFilter.tint(textPrimary)
        )
        Spacer(Modifier.width(5.dp))
        Text(text = "رجوع", fontSize = 11.sp)
    }
}
