/*
 * Holds one snapshot of browse data and tells, for each destination, whether its screen has
 * anything that can take focus.
 */
package com.seldenex.tv.ui

import com.seldenex.tv.data.CatalogEntry
import com.seldenex.tv.data.CatalogLibrary
import com.seldenex.tv.data.ResumeEntry

data class BrowseState(
    val catalog: CatalogLibrary,
    val continueWatching: List<ResumeEntry>,
    val myList: List<CatalogEntry>,
    val isOffline: Boolean
) {
    fun hasFocusableContent(destination: AppDestination): Boolean = when (destination) {
        AppDestination.HOME,
        AppDestination.SETTINGS -> false
        AppDestination.SEARCH -> true
        AppDestination.MOVIES -> catalog.movieCategories.isNotEmpty()
        AppDestination.SERIES -> catalog.series.isNotEmpty()
        // True if either list has an entry; for example, no resume entries but one saved entry
        // still gives true.
        AppDestination.MY_LIST -> continueWatching.isNotEmpty() || myList.isNotEmpty()
    }
}
