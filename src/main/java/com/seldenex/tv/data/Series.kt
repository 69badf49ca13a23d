/*
 * Holds one show's display data and its seasons.
 */
package com.seldenex.tv.data

data class Series(
    val id: String,
    val title: String,
    val description: String,
    val posterUrl: String,
    val backdropUrl: String,
    val artwork: Int,
    val backdrop: Int,
    val seasons: List<Season>
) {
    /**
     * Computed once at construction, in season order; being declared in the body, it stays out of
     * the generated equals, toString and copy.
     */
    val episodes = seasons.flatMap { it.episodes }
}
