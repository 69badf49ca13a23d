/*
 * Groups six callbacks into one value so every home action can be passed around together; each
 * lambda runs one action, some taking the item it acts on.
 */
package com.seldenex.tv.ui

import com.seldenex.tv.data.CatalogEntry
import com.seldenex.tv.data.ResumeEntry
import com.seldenex.tv.data.Video

data class HomeActions(
    val playFeatured: () -> Unit,
    val featuredDetails: () -> Unit,
    val resume: (ResumeEntry) -> Unit,
    val playEpisode: (Video) -> Unit,
    val openEntry: (CatalogEntry) -> Unit,
    val navigate: (AppDestination) -> Unit,
)
