/*
 * Holds the title and caption strings used for the player's labels.
 */
package com.seldenex.tv.ui

data class PlayerLabels(
    val title: String,
    val caption: String,
)
