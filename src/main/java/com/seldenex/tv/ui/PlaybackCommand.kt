/*
 * Lists the player actions: seeking, confirming a scrub, the next video, play state, and controls
 * visibility.
 */
package com.seldenex.tv.ui

internal enum class PlaybackCommand {
    SeekForward,
    SeekBack,
    ConfirmScrub,
    PlayNext,
    TogglePlay,
    Play,
    Pause,
    ShowControls,
    HideControls,
}
