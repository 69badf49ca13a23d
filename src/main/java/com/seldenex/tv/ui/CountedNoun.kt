/*
 * Holds four forms of one noun, named one, two, few and many.
 */
package com.seldenex.tv.ui

data class CountedNoun(
    val one: String,
    val two: String,
    val few: String,
    val many: String
)
