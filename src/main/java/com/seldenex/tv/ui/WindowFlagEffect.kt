/*
 * On dispose, clears FLAG_KEEP_SCREEN_ON so the display may sleep again; a null window is skipped.
 */
package com.seldenex.tv.ui

import android.view.Window
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult

internal class WindowFlagEffect(
    private val window: Window?,
) : DisposableEffectResult {
    override fun dispose() {
        window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
