package com.seldenex.tv.ui

/** Top-level screens. */
enum class AppDestination { SEARCH, HOME, MOVIES, SERIES, MY_LIST, SETTINGS }
