/*
 * Mirrors ExoPlayer callbacks into Compose state: play intent, the buffering flag and the error
 * message. When playback ends, it moves on to the next video or leaves the player.
 * PlayerReleaseEffect unregisters it before the player is released.
 */
package com.seldenex.tv.ui

import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import com.seldenex.tv.data.Video

internal class PlayerListener(
    private val playRequested: MutableState<Boolean>,
    private val nextVideo: Video?,
    private val onPlayNext: (Video) -> Unit,
    private val onBack: () -> Unit,
    private val isBuffering: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
) : Player.Listener {
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        // This is the requested play state, not actual playback, so it can stay true while the
        // player is buffering.
        playRequested.value = playWhenReady
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        isBuffering.value = playbackState == Player.STATE_BUFFERING
        // Reaching READY clears any shown error, so a successful retry hides the message. Other
        // states leave the message unchanged.
        if (playbackState == Player.STATE_READY) errorMessage.value = null
        // At the end, continue with the next video if there is one, otherwise leave the player.
        if (playbackState == Player.STATE_ENDED) {
            nextVideo?.let(onPlayNext) ?: onBack()
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        // Every error maps to this same fixed message. The non-null value also makes
        // PlayerKeyHandler ignore keys until it is cleared.
        errorMessage.value = "تعذّر تشغيل هذا العمل. تحقّق من الاتصال ثم أعد المحاولة."
    }
}
