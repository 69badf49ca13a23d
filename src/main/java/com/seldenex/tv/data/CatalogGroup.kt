package com.seldenex.tv.data

/** Grupo genérico de vídeos com título (ex.: categoria de filmes). */
data class CatalogGroup(
    val title: String,
    val videos: List<Video>,
)
