/*
 * Pairs a video and its optional series with watch progress and update time.
 */
package com.seldenex.tv.data

data class ResumeEntry(
    val video: Video,
    val series: Series?,
    val progress: Float,
    val updatedAt: Long
) {
    val isStarted: Boolean get() = progress > 0f
}
