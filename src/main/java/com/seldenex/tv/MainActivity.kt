/*
 * Hosts the Compose UI in one activity and keeps it full screen: onCreate enables edge-to-edge and
 * immersive mode before setting the themed content, and immersive mode is reapplied whenever the
 * window regains focus.
 */
package com.seldenex.tv

import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.seldenex.tv.ui.SeenTvApp
import com.seldenex.tv.ui.theme.SeenTvTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        enterImmersiveMode()
        setContent { SeenTvTheme { SeenTvApp() } }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Bars shown while focus was elsewhere get hidden again here.
        if (hasFocus) enterImmersiveMode()
    }

    // Content covers the whole screen.
    @Suppress("DEPRECATION")
    private fun enterImmersiveMode() {
        // Sticky immersive lets a swipe reveal the bars briefly, while the layout flags draw
        // content beneath them.
        window.decorView.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
            )
    }
}
