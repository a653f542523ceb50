package com.jaltevio.data.news.remote.model

/** An article as the content API sends it: its teaser fields and, on the article's own address, its content blocks. */
data class ArticleResponseDto(
    val id: String,
    val shortId: String? = null,
    val title: String? = null,
    val heading: String? = null,
    val socialHeadline: String? = null,
    val leadText: String? = null,
    val articleType: String? = null,
    val publishedDate: String? = null,
    val lastModifiedDate: String? = null,
    val image: ImageDto? = null,
    val onlineContentUrl: String? = null,
    val shareUrl: String? = null,
    val commentsEnabled: Boolean = false,
    val registrationWall: Boolean = false,
    val subscriptionRequired: Boolean = false,
    val sponsored: Boolean = false,
    val content: List<ContentDto> = emptyList(),
    val tags: List<com.solrodor.library.data.data.Tag> = emptyList(),
    val authors: List<AuthorDto> = emptyList(),
) {
    data class AuthorDto(val id: String, val name: String, val imageUrl: String? = null, val description: String? = null)

    data class ImageDto(
        val url: String,
        val templateUrl: String? = null,
        val caption: String? = null,
        val credit: String? = null,
        val width: Int = 0,
        val height: Int = 0,
    )

    /**
     * One content block of its [type]: a paragraph (`body`), an image, a gallery (`title`, `images`), a video (`videoId`,
     * `caption`, `provider`), a live event (`url`), an Instagram post or a tweet (`id`, `html` or `text`),
     * embedded html, a factbox (`title`, `body`) or a podcast episode (`title`, `body`, `url`, `duration`).
     */
    data class ContentDto(
        val type: String,
        val body: String? = null,
        val image: ImageDto? = null,
        val title: String? = null,
        val images: List<ImageDto>? = null,
        val videoId: String? = null,
        val provider: String? = null,
        val caption: String? = null,
        val url: String? = null,
        val id: String? = null,
        val html: String? = null,
        val text: String? = null,
        val duration: Int = 0,
    )
}
