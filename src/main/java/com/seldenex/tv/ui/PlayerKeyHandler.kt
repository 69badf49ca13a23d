/*
 * Turns remote key-down events into player commands. The class is itself a (KeyEvent) -> Boolean,
 * so it can be passed directly as a key handler, and returning true marks the event as consumed.
 * It reads shared Compose state to pick a command, then hands that state and the player to
 * runPlayerCommand.
 */
package com.seldenex.tv.ui

import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.KeyEvent
import androidx.media3.exoplayer.ExoPlayer
import com.seldenex.tv.data.Video

/**
 * nextPromptVisible is captured as a plain Boolean, so it keeps the value it had when the handler
 * was built. The other inputs are state holders, which are read afresh on each event.
 */
internal class PlayerKeyHandler(
    private val nextPromptVisible: Boolean,
    private val errorMessage: MutableState<String?>,
    private val scrubTargetMs: MutableState<Long?>,
    private val nextVideo: Video?,
    private val onPlayNext: (Video) -> Unit,
    private val player: ExoPlayer,
    private val durationMs: MutableLongState,
    private val controlsVisible: MutableState<Boolean>,
    private val controlsActivity: MutableIntState,
    private val positionMs: MutableLongState,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        val nativeEvent = event.nativeKeyEvent
        // Keys are ignored while an error is shown; only key-down events are handled.
        if (nativeEvent.action != AndroidKeyEvent.ACTION_DOWN || errorMessage.value != null) return false
        // The chosen command depends on whether a scrub is in progress (scrubTargetMs is non-null)
        // and whether the next-video prompt is shown. A key with no command returns false, so
        // other handlers can still receive it.
        val command = playbackCommandFor(nativeEvent.keyCode, scrubTargetMs.value != null, nextPromptVisible)
            ?: return false
        // The seek step comes from the event's repeatCount, so a held key can be given a different
        // step than a single press.
        runPlayerCommand(nextVideo, onPlayNext, player, durationMs, controlsVisible, controlsActivity, scrubTargetMs, positionMs, command, seekStepFor(nativeEvent.repeatCount))
        return true
    }
}
