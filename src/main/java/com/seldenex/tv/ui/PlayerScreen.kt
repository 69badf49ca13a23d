/*
 * Plays one video full screen with a Media3 ExoPlayer and draws its own Compose controls over a
 * PlayerView. PlayerScreen owns the player and a set of state holders. A polling loop copies
 * position, buffer and duration from the player into those holders. Remote keys go through
 * playbackCommandFor to a PlaybackCommand, and runPlayerCommand applies it to the same holders.
 * Seeks build up in a scrub target that reaches the player only on confirm. Progress is reported
 * on a timer and when the video changes or the screen leaves, and at the end of a video the next
 * one plays or the screen goes back.
 */
package com.seldenex.tv.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.KeyEvent as AndroidKeyEvent
import android.view.WindowManager
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Text
import com.seldenex.tv.data.Video
import com.seldenex.tv.ui.theme.focusBlue
import com.seldenex.tv.ui.theme.focusBlueBright
import com.seldenex.tv.ui.theme.progressTrack
import com.seldenex.tv.ui.theme.screenBlack
import com.seldenex.tv.ui.theme.surfaceDark
import com.seldenex.tv.ui.theme.textPrimary
import com.seldenex.tv.ui.theme.textSecondary
import kotlinx.coroutines.delay

/**
 * Hosts the player for one screen visit and switches videos in place when video.id changes. It
 * reports progress through onProgress as (video id, position, duration) and hands control back
 * through onPlayNext and onBack.
 */
@Composable
fun PlayerScreen(
    video: Video,
    labels: PlayerLabels,
    nextVideo: Video?,
    resumePositionMs: Long,
    onProgress: (String, Long, Long) -> Unit,
    onPlayNext: (Video) -> Unit,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    // Null when the context chain holds no Activity, and then the keep-screen-on effect does
    // nothing.
    val window = remember(context) { context.findActivity()?.window }
    // Remembered with no key, so one player serves every video shown by this composition. It is
    // released only when the DisposableEffect keyed on it is disposed.
    val player = remember {
        ExoPlayer.Builder(context)
            .setAudioAttributes(AudioAttributes.DEFAULT, true)
            .build()
            .apply {
                // Network wake mode keeps the device awake enough to keep streaming while playback
                // runs.
                setWakeMode(C.WAKE_MODE_NETWORK)
            }
    }
    // Used for the focusable root Box, which must hold focus so its onPreviewKeyEvent sees remote
    // keys.
    val focusRequester = remember { FocusRequester() }
    // Attached to the retry button so focus can move there when the error overlay appears.
    val retryFocusRequester = remember { FocusRequester() }
    // Follows playWhenReady, not actual output, so it stays true while buffering. It starts true
    // to match the playWhenReady = true set when media loads.
    var isPlaying by remember { mutableStateOf(true) }
    // Starts true so the spinner shows before the player reports its first state.
    var isBuffering by remember { mutableStateOf(true) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // The state holders are kept as objects, not only as delegates, so runPlayerCommand can read
    // and write the same values.
    val positionState = remember { mutableLongStateOf(resumePositionMs) }
    var positionMs by positionState
    var bufferedMs by remember { mutableLongStateOf(0L) }
    val durationState = remember { mutableLongStateOf(0L) }
    var durationMs by durationState
    val scrubTargetState = remember { mutableStateOf<Long?>(null) }
    var scrubTargetMs by scrubTargetState
    val controlsVisibleState = remember { mutableStateOf(true) }
    var controlsVisible by controlsVisibleState
    val controlsActivityState = remember { mutableIntStateOf(0) }
    var controlsActivity by controlsActivityState
    // Long.MAX_VALUE while the duration is unknown keeps the next prompt hidden. Example: duration
    // 600000 and position 585000 give 15000.
    val remainingMs = if (durationMs > 0L) durationMs - positionMs else Long.MAX_VALUE
    // Shown only in the last 20 s. A negative remainder, when a polled position runs past the
    // duration, falls outside 0..window and hides it.
    val showNextPrompt = nextVideo != null &&
        errorMessage == null &&
        durationMs > 0L &&
        remainingMs in 0..NEXT_EPISODE_WINDOW_MS

    // Bumping the counter restarts the auto-hide timer, because that LaunchedEffect is keyed on
    // it.
    fun markControlsActivity() {
        controlsVisible = true
        controlsActivity++
    }

    // Passes the holders, not their values, so writes made inside runPlayerCommand recompose this
    // screen.
    fun runCommand(command: PlaybackCommand, seekStepMs: Long) = runPlayerCommand(
        nextVideo, onPlayNext, player, durationState, controlsVisibleState, controlsActivityState,
        scrubTargetState, positionState, command, seekStepMs,
    )

    val handleKey: (KeyEvent) -> Boolean = { event ->
        // While the error overlay is shown, keys go to its buttons.
        val command = if (errorMessage == null) {
            // The flags decide what OK means: it confirms a scrub first, then plays the next video
            // if the prompt shows, and toggles play otherwise.
            playbackCommandFor(event.nativeKeyEvent.keyCode, scrubTargetMs != null, showNextPrompt)
        } else {
            // Returning false below lets the overlay's buttons take the keys.
            null
        }
        if (command == null) {
            false
        } else {
            // DPAD_UP is the one command also consumed on key up, so controls are shown on both
            // the down and up events.
            val isUpwardControlKey = command == PlaybackCommand.ShowControls
            // Other up events are left unhandled so each press acts once, on key down.
            val handled = event.type == KeyEventType.KeyDown || isUpwardControlKey
            if (handled) {
                if (event.type == KeyEventType.KeyDown) {
                    // Holding a key raises repeatCount, so the seek step grows from 10 s to 30 s
                    // and then 60 s.
                    runCommand(command, seekStepFor(event.nativeKeyEvent.repeatCount))
                } else {
                    // Key up carries no repeat count that matters here, so the base step is used.
                    runCommand(command, SEEK_STEP_MS)
                }
            }
            handled
        }
    }

    // Back cancels a pending scrub first. Only a second back, with no scrub pending, leaves the
    // screen.
    val backAction: () -> Unit = {
        if (scrubTargetMs != null) {
            scrubTargetMs = null
            // Marking activity keeps the controls up and restarts their hide timer after the
            // cancel.
            markControlsActivity()
        } else {
            onBack()
        }
    }

    // The listener outlives a switch in place to the next video, so it reads the current next
    // video and callbacks rather than the first ones.
    val currentNextVideo by rememberUpdatedState(nextVideo)
    val currentOnPlayNext by rememberUpdatedState(onPlayNext)
    val currentOnBack by rememberUpdatedState(onBack)

    // Runs once per player. On dispose the listener is removed before release so no callback
    // arrives from a released player.
    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                // IDLE counts as buffering too, so the spinner covers the time before prepare
                // finishes.
                isBuffering = playbackState == Player.STATE_BUFFERING || playbackState == Player.STATE_IDLE
                if (playbackState == Player.STATE_ENDED) {
                    // At the end of a video, the next video is played when one exists; otherwise
                    // the screen goes back.
                    currentNextVideo?.let(currentOnPlayNext) ?: currentOnBack()
                }
            }

            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                isPlaying = playWhenReady
            }

            override fun onPlayerError(error: PlaybackException) {
                // Falls back to a fixed message when the exception has none.
                errorMessage = error.message ?: "تعذر تشغيل هذا الرابط"
                // Clearing this stops the spinner, which is also hidden whenever an error is set.
                isBuffering = false
            }
        }
        player.addListener(listener)
        onDispose {
            player.removeListener(listener)
            player.release()
        }
    }

    // Keyed on the id so a new video reloads the same player and resets every per-video value. The
    // seek comes after prepare so playback starts at the saved point.
    DisposableEffect(video.id) {
        player.setMediaItem(MediaItem.fromUri(video.streamUrl))
        player.prepare()
        if (resumePositionMs > 0L) {
            player.seekTo(resumePositionMs)
        }
        player.playWhenReady = true
        // Setting position to the resume point at once stops the timeline showing the old video's
        // position until the next poll.
        positionMs = resumePositionMs
        bufferedMs = 0L
        durationMs = 0L
        scrubTargetMs = null
        errorMessage = null
        controlsVisible = true
        // The dispose lambda closes over the outgoing video, so its last position is saved under
        // its own id before the next video loads.
        onDispose {
            onProgress(video.id, positionMs, durationMs)
        }
    }

    // Polls the player every 400 ms, because the player has no callback for position changes. The
    // loop restarts per video and stops when the screen leaves.
    LaunchedEffect(video.id) {
        while (true) {
            positionMs = player.currentPosition.coerceAtLeast(0L)
            bufferedMs = player.bufferedPosition.coerceAtLeast(0L)
            // An unknown duration is reported as a non-positive value, and it is stored as 0. A 0
            // disables seeking, the prompt and the timeline fill.
            durationMs = player.duration.takeIf { it > 0L } ?: 0L
            delay(POSITION_POLL_MS)
        }
    }

    // Saves progress every 5 s. The first save comes one interval after the video starts, not at
    // once.
    LaunchedEffect(video.id) {
        while (true) {
            delay(PROGRESS_SAVE_INTERVAL_MS)
            onProgress(video.id, positionMs, durationMs)
        }
    }

    // Keeps the screen on only while playWhenReady holds. On each re-key the old effect clears the
    // flag, and the new effect sets it again if still playing.
    DisposableEffect(window, isPlaying) {
        window?.let {
            if (isPlaying) {
                it.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else {
                it.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
        onDispose {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    // Restarted by any activity, play state change, scrub or error. It hides the controls after 4
    // s only while playing, not scrubbing and with no error, so a paused video keeps them shown.
    LaunchedEffect(controlsActivity, isPlaying, scrubTargetMs, errorMessage) {
        if (controlsVisible && scrubTargetMs == null && isPlaying && errorMessage == null) {
            delay(CONTROLS_TIMEOUT_MS)
            controlsVisible = false
        }
    }

    // Moves focus to the retry button when an error appears and back to the root when it clears,
    // so keys reach the right target.
    LaunchedEffect(errorMessage) {
        if (errorMessage != null) {
            retryFocusRequester.requestFocus()
        } else {
            focusRequester.requestFocus()
        }
    }

    // System back takes the same path as the key handler, so a pending scrub is cancelled before
    // leaving.
    BackHandler(onBack = backAction)

    // The modifier order puts the key preview on the Box that requests and holds focus.
    Box(
        Modifier
            .fillMaxSize()
            .background(screenBlack)
            .onPreviewKeyEvent(handleKey)
            .focusRequester(focusRequester)
            .focusable()
    ) {
        // The factory builds the view once. The update block attaches the remembered player to it.
        AndroidView(
            factory = { viewContext ->
                PlayerView(viewContext).apply {
                    // The built-in controller is turned off and the view cannot take focus, so the
                    // root Box keeps focus and draws the controls itself.
                    useController = false
                    isFocusable = false
                    isFocusableInTouchMode = false
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                    setShutterBackgroundColor(android.graphics.Color.BLACK)
                }
            },
            modifier = Modifier.fillMaxSize(),
            update = { it.player = player }
        )

        // The spinner is hidden whenever the error overlay shows.
        if (isBuffering && errorMessage == null) {
            BufferingIndicator(
                modifier = Modifier.align(Alignment.Center)
            )
        }

        // Fades in faster than it fades out. It stays hidden under an error, whatever
        // controlsVisible holds.
        AnimatedVisibility(
            visible = controlsVisible && errorMessage == null,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = fadeIn(animationSpec = tween(160)),
            exit = fadeOut(animationSpec = tween(220))
        ) {
            ControlsOverlay(
                labels = labels,
                positionMs = positionMs,
                bufferedMs = bufferedMs,
                durationMs = durationMs,
                scrubTargetMs = scrubTargetMs,
                isPlaying = isPlaying,
                hasNext = nextVideo != null
            )
        }

        if (showNextPrompt) {
            // Rounds up to whole seconds: 12001 ms gives 13 and 12000 ms gives 12, so the count
            // never shows 0 while time remains.
            val secondsLeft = ((remainingMs + 999L) / 1000L).toInt()
            // nextVideo cannot be null here, because showNextPrompt requires it.
            NextEpisodePrompt(
                video = nextVideo!!,
                secondsLeft = secondsLeft,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = 34.dp, bottom = if (controlsVisible) 132.dp else 34.dp)
            )
        }

        // Clearing the error on retry moves focus back to the root through the focus effect.
        // prepare then reloads the current item before play.
        errorMessage?.let { message ->
            PlaybackError(
                message = message,
                retryFocus = retryFocusRequester,
                onRetry = {
                    errorMessage = null
                    player.prepare()
                    player.play()
                },
                onBack = onBack
            )
        }
    }
}

/**
 * Runs one player command on the player screen's state; PlayerScreen's key handler and
 * PlayerKeyHandler both act through it.
 */
internal fun runPlayerCommand(
    nextVideo: Video?,
    onPlayNext: (Video) -> Unit,
    player: ExoPlayer,
    durationState: MutableLongState,
    controlsVisibleState: MutableState<Boolean>,
    controlsActivityState: MutableIntState,
    scrubTargetState: MutableState<Long?>,
    positionState: MutableLongState,
    command: PlaybackCommand,
    seekStepMs: Long,
) {
    // Delegates over the passed holders, so each write here is a write to the caller's state.
    val durationMs by durationState
    var controlsVisible by controlsVisibleState
    var controlsActivity by controlsActivityState
    var scrubTargetMs by scrubTargetState
    var positionMs by positionState

    fun markControlsActivity() {
        controlsVisible = true
        controlsActivity++
    }

    when (command) {
        // Seeking is ignored until a duration is known. Steps add to any pending target, and the
        // player is not touched. Example: position 50 s, duration 120 s, three 10 s presses give a
        // target of 80 s.
        PlaybackCommand.SeekForward -> {
            if (durationMs <= 0L) return
            markControlsActivity()
            scrubTargetMs = (scrubTargetMs ?: positionMs)
                .plus(seekStepMs)
                .coerceIn(0L, durationMs)
        }
        PlaybackCommand.SeekBack -> {
            if (durationMs <= 0L) return
            markControlsActivity()
            // Clamped at 0: stepping back 10 s from 5 s gives 0.
            scrubTargetMs = (scrubTargetMs ?: positionMs)
                .minus(seekStepMs)
                .coerceIn(0L, durationMs)
        }
        // Only a pending target is applied. Position is set at once so the timeline does not jump
        // back before the next poll.
        PlaybackCommand.ConfirmScrub -> {
            val target = scrubTargetMs
            if (target != null) {
                player.seekTo(target)
                positionMs = target
                scrubTargetMs = null
                markControlsActivity()
            }
        }
        // Does nothing when there is no next video.
        PlaybackCommand.PlayNext -> nextVideo?.let(onPlayNext)
        PlaybackCommand.TogglePlay -> {
            // Decided by playWhenReady, so a press during buffering still pauses.
            if (player.playWhenReady) {
                player.pause()
            } else {
                player.play()
            }
            markControlsActivity()
        }
        PlaybackCommand.Play -> {
            player.play()
            markControlsActivity()
        }
        PlaybackCommand.Pause -> {
            player.pause()
            markControlsActivity()
        }
        PlaybackCommand.ShowControls -> markControlsActivity()
        // Drops any pending scrub without seeking. It hides at once and does not bump the activity
        // counter.
        PlaybackCommand.HideControls -> {
            scrubTargetMs = null
            controlsVisible = false
        }
    }
}

/**
 * Draws the bottom gradient panel with an optional caption, the title, the timeline and key hints.
 * Layout runs right to left, so text starts at the right edge.
 */
@Composable
private fun ControlsOverlay(
    labels: PlayerLabels,
    positionMs: Long,
    bufferedMs: Long,
    durationMs: Long,
    scrubTargetMs: Long?,
    isPlaying: Boolean,
    hasNext: Boolean
) {
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    Brush.verticalGradient(
                        0f to Color.Transparent,
                        0.42f to Color(0xB305070B),
                        1f to Color(0xF705070B)
                    )
                )
                .padding(horizontal = 34.dp, vertical = 22.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(Modifier.height(26.dp))
            // A blank caption also drops its spacer, so the title moves up.
            if (labels.caption.isNotBlank()) {
                Text(
                    text = labels.caption,
                    color = textSecondary,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(Modifier.height(3.dp))
            }
            Text(
                text = labels.title,
                color = textPrimary,
                fontSize = 20.sp,
                fontWeight = FontWeight.Black,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                lineHeight = 25.sp
            )
            Spacer(Modifier.height(14.dp))
            Timeline(positionMs, bufferedMs, durationMs, scrubTargetMs)
            Spacer(Modifier.height(12.dp))
            ControlHints(isPlaying = isPlaying, isScrubbing = scrubTargetMs != null, hasNext = hasNext)
        }
    }
}

/**
 * Shows elapsed time, a layered progress bar with a round thumb, and the total time. Left-to-right
 * layout is forced so progress grows to the right and the thumb offset from CenterStart matches
 * the bar. The thumb and left label follow a pending scrub target when there is one.
 */
@Composable
private fun Timeline(
    positionMs: Long,
    bufferedMs: Long,
    durationMs: Long,
    scrubTargetMs: Long?
) {
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = formatTime(scrubTargetMs ?: positionMs),
                modifier = Modifier.widthIn(min = 58.dp),
                color = if (scrubTargetMs != null) focusBlueBright else textPrimary,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            BoxWithConstraints(
                modifier = Modifier
                    .weight(1f)
                    .height(22.dp),
                contentAlignment = Alignment.Center
            ) {
                // The bar width is needed in dp to place the thumb by fraction.
                val timelineWidth = maxWidth
                val played = progressFraction(positionMs, durationMs)
                val buffered = progressFraction(bufferedMs, durationMs)
                val targetFraction = scrubTargetMs?.let { progressFraction(it, durationMs) }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(4.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(progressTrack)
                ) {
                    // Layers are drawn in order, buffered, then played, then target, so each later
                    // one paints over the earlier ones.
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .fillMaxWidth(buffered)
                            .background(Color(0x59F7F8FA))
                    )
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .fillMaxWidth(played)
                            .background(focusBlue)
                    )
                    if (targetFraction != null) {
                        Box(
                            modifier = Modifier
                                .fillMaxHeight()
                                .fillMaxWidth(targetFraction)
                                .background(Color(0x994B7EF4))
                        )
                    }
                }
                // Example: width 400 dp, fraction 0.25 and an 11 dp thumb give an offset of 94.5
                // dp, which centres the thumb at 100 dp.
                val activeFraction = targetFraction ?: played
                val thumbSize = if (scrubTargetMs == null) 11.dp else 16.dp
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .offset(x = timelineWidth * activeFraction - thumbSize / 2, y = 0.dp)
                        .size(thumbSize)
                        .clip(CircleShape)
                        .background(if (scrubTargetMs == null) textPrimary else focusBlueBright)
                )
            }
            Text(
                text = formatTime(durationMs),
                modifier = Modifier.widthIn(min = 58.dp),
                color = textSecondary,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Builds the hint chips from the current mode. Scrubbing replaces the usual hints with confirm,
 * cancel and seek hints, and the next-video hint shows only outside a scrub when a next video
 * exists.
 */
@Composable
private fun ControlHints(isPlaying: Boolean, isScrubbing: Boolean, hasNext: Boolean) {
    val hints = buildList {
        if (isScrubbing) {
            add("OK للانتقال")
            add("رجوع للإلغاء")
            add("◀ ▶ للتمرير")
        } else {
            add(if (isPlaying) "OK للإيقاف المؤقت" else "OK للتشغيل")
            add("◀ ▶ للتمرير")
            if (hasNext) add("زر التالي للحلقة التالية")
        }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        hints.forEach { hint ->
            Text(
                text = hint,
                modifier = Modifier
                    .clip(RoundedCornerShape(4.dp))
                    .background(Color(0x8A151923))
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                color = textSecondary,
                fontSize = 10.sp
            )
        }
    }
}

/**
 * Shows a countdown, the next video's episode number or its title when the number is null, and an
 * OK hint.
 */
@Composable
private fun NextEpisodePrompt(video: Video, secondsLeft: Int, modifier: Modifier = Modifier) {
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Column(
            modifier = modifier
                .widthIn(min = 210.dp)
                .clip(RoundedCornerShape(6.dp))
                .background(Color(0xF2151923))
                .padding(horizontal = 14.dp, vertical = 11.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "التالي بعد $secondsLeft ثانية",
                color = textSecondary,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = video.episodeNumber?.let { "الحلقة $it" } ?: video.title,
                color = textPrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(Modifier.height(7.dp))
            Text(
                text = "اضغط OK للتشغيل الآن",
                color = focusBlueBright,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Full-screen overlay with the message and two buttons. Retry carries the focus requester so the
 * error focus effect can land on it.
 */
@Composable
private fun PlaybackError(
    message: String,
    retryFocus: FocusRequester,
    onRetry: () -> Unit,
    onBack: () -> Unit
) {
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xE605070B)),
            contentAlignment = Alignment.Center
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = "توقف التشغيل",
                    color = textPrimary,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Black
                )
                Spacer(Modifier.height(8.dp))
                Text(
                    text = message,
                    color = textSecondary,
                    fontSize = 13.sp,
                    lineHeight = 20.sp
                )
                Spacer(Modifier.height(18.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    Button(
                        onClick = onRetry,
                        modifier = Modifier
                            .widthIn(min = 110.dp)
                            .height(38.dp)
                            .focusRequester(retryFocus),
                        shape = ButtonDefaults.shape(shape = RoundedCornerShape(6.dp)),
                        colors = ButtonDefaults.colors(
                            containerColor = focusBlue,
                            focusedContainerColor = focusBlueBright
                        )
                    ) {
                        Text("إعادة المحاولة", fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    }
                    Button(
                        onClick = onBack,
                        modifier = Modifier
                            .widthIn(min = 92.dp)
                            .height(38.dp),
                        shape = ButtonDefaults.shape(shape = RoundedCornerShape(6.dp)),
                        colors = ButtonDefaults.colors(containerColor = surfaceDark)
                    ) {
                        Text("رجوع", fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}

/**
 * Spins an 84-degree arc once every 900 ms over a faint full ring.
 */
@Composable
private fun BufferingIndicator(modifier: Modifier = Modifier) {
    val transition = rememberInfiniteTransition(label = "buffering")
    val rotation by transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 900, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "buffering-sweep"
    )
    Canvas(modifier = modifier.size(44.dp)) {
        val strokeWidth = 3.dp.toPx()
        // Half the stroke is inset on each side so the rounded stroke stays inside the 44 dp
        // canvas.
        val inset = strokeWidth / 2
        drawArc(
            color = Color(0x33F7F8FA),
            startAngle = 0f,
            sweepAngle = 360f,
            useCenter = false,
            topLeft = Offset(inset, inset),
            size = Size(size.width - strokeWidth, size.height - strokeWidth),
            style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
        )
        drawArc(
            color = focusBlue,
            startAngle = rotation,
            sweepAngle = 84f,
            useCenter = false,
            topLeft = Offset(inset, inset),
            size = Size(size.width - strokeWidth, size.height - strokeWidth),
            style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
        )
    }
}

/**
 * Returns 0 when the total is unknown and clamps to 0..1. Example: 30000 of 120000 gives 0.25, and
 * a position past the end gives 1.
 */
private fun progressFraction(value: Long, total: Long): Float {
    if (total <= 0L) return 0f
    return (value.toFloat() / total.toFloat()).coerceIn(0f, 1f)
}

/**
 * Example: repeatCount 0 to 2 gives 10 s, 3 to 9 gives 30 s, and 10 or more gives 60 s.
 */
internal fun seekStepFor(repeatCount: Int): Long = when {
    repeatCount >= 10 -> SEEK_STEP_TURBO_MS
    repeatCount >= 3 -> SEEK_STEP_FAST_MS
    else -> SEEK_STEP_MS
}

/**
 * Hours appear only when non-zero. Example: 3725000 ms gives 3725 s, which is 1 h, 2 min and 5 s,
 * or "1:02:05". 59999 ms truncates to "0:59".
 */
private fun formatTime(ms: Long): String {
    if (ms <= 0L) return "0:00"
    val totalSeconds = ms / 1000L
    val seconds = totalSeconds % 60L
    val minutes = (totalSeconds / 60L) % 60L
    val hours = totalSeconds / 3600L
    return if (hours > 0L) {
        "%d:%02d:%02d".format(hours, minutes, seconds)
    } else {
        "%d:%02d".format(minutes, seconds)
    }
}

/**
 * Walks the ContextWrapper chain through baseContext until it finds an Activity, and returns null
 * if the chain ends first.
 */
private fun Context.findActivity(): Activity? {
    var current: Context? = this
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    return null
}

/**
 * All timings and seek steps are in milliseconds.
 */
private const val POSITION_POLL_MS = 400L
private const val PROGRESS_SAVE_INTERVAL_MS = 5_000L
private const val NEXT_EPISODE_WINDOW_MS = 20_000L
private const val CONTROLS_TIMEOUT_MS = 4_000L
private const val SEEK_STEP_MS = 10_000L
private const val SEEK_STEP_FAST_MS = 30_000L
private const val SEEK_STEP_TURBO_MS = 60_000L

/**
 * Maps a platform key code to a command, or null for keys the screen leaves to others. Only
 * OK-type keys depend on the flags: a pending scrub wins over a visible next prompt, which wins
 * over toggling play.
 */
internal fun playbackCommandFor(keyCode: Int, isScrubbing: Boolean, nextPromptVisible: Boolean): PlaybackCommand? {
    return when (keyCode) {
        AndroidKeyEvent.KEYCODE_DPAD_RIGHT,
        AndroidKeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> PlaybackCommand.SeekForward
        AndroidKeyEvent.KEYCODE_DPAD_LEFT,
        AndroidKeyEvent.KEYCODE_MEDIA_REWIND -> PlaybackCommand.SeekBack
        AndroidKeyEvent.KEYCODE_DPAD_CENTER,
        AndroidKeyEvent.KEYCODE_ENTER,
        AndroidKeyEvent.KEYCODE_NUMPAD_ENTER -> if (isScrubbing) {
            PlaybackCommand.ConfirmScrub
        } else if (nextPromptVisible) {
            PlaybackCommand.PlayNext
        } else {
            PlaybackCommand.TogglePlay
        }
        AndroidKeyEvent.KEYCODE_MEDIA_PLAY -> PlaybackCommand.Play
        AndroidKeyEvent.KEYCODE_MEDIA_PAUSE -> PlaybackCommand.Pause
        AndroidKeyEvent.KEYCODE_MEDIA_NEXT -> PlaybackCommand.PlayNext
        AndroidKeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> PlaybackCommand.TogglePlay
        AndroidKeyEvent.KEYCODE_DPAD_UP -> PlaybackCommand.ShowControls
        AndroidKeyEvent.KEYCODE_DPAD_DOWN -> PlaybackCommand.HideControls
        else -> null
    }
}
