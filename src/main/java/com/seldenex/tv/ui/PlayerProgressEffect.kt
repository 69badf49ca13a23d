/*
 * Saves progress when the effect is disposed by passing the video id, position and duration to
 * onProgress. The state holders are read at dispose time, so the latest written values are
 * reported.
 */
package com.seldenex.tv.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableLongState
import com.seldenex.tv.data.Video

internal class PlayerProgressEffect(
    private val onProgress: (String, Long, Long) -> Unit,
    private val video: Video,
    private val positionMs: MutableLongState,
    private val durationMs: MutableLongState,
) : DisposableEffectResult {
    override fun dispose() {
        onProgress(video.id, positionMs.longValue, durationMs.longValue)
    }
}
