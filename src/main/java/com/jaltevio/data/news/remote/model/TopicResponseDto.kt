package com.jaltevio.data.news.remote.model

/** A topic's article list (teasers, without content blocks). */
data class TopicResponseDto(val key: String, val articles: List<ArticleResponseDto>)

/** The latest news of the selected topics, one page. */
data class LatestTopicResponseDto(
    val articles: List<ArticleResponseDto>,
    val paginationOffsets: List<String> = emptyList(),
    val paginationOffset: String? = null,
)

/** The puzzles tab's article list. */
data class PuzzleResponseDto(val articles: List<ArticleResponseDto>)

/** The topics the app offers: each with the address of its article list. */
data class TopicConfigResponseDto(val topics: List<Topic>) {
    data class Topic(val key: String, val name: String, val url: String, val count: Int = 0)
}
