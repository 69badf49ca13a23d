/*
 * Groups the three callbacks screens use to switch destinations, open catalog entries and resume
 * playback.
 */
package com.seldenex.tv.ui

import com.seldenex.tv.data.CatalogEntry
import com.seldenex.tv.data.ResumeEntry

data class BrowseActions(
    val navigate: (AppDestination) -> Unit,
    val openEntry: (CatalogEntry) -> Unit,
    val resume: (ResumeEntry) -> Unit
)
