/*
 * Keeps two lazy-list item lambdas. Each one emits a 20 dp vertical spacer and is stored once as a
 * property, so callers reuse the same instance.
 */
package com.seldenex.tv.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object BrowseScreenSingletons {
    internal val moviesTailSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(20.dp))
    }

    /**
     * This is a copy of moviesTailSpacer, so changing one height leaves the other list's gap
     * unchanged.
     */
    internal val myListTailSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(20.dp))
    }
}
