/*
 * Provides text-only button contents for the player screen. One is a bold retry label and the
 * other a plain back label, both at 11 sp.
 */
package com.seldenex.tv.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text

object PlayerScreenSingletons {
    internal val retryButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "إعادة المحاولة",
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Unlike DetailsScreenSingletons.backButtonContent, this shows only the text, with no arrow
     * icon or spacer.
     */
    internal val backButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "رجوع", fontSize = 11.sp)
    }
}
