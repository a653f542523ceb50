package com.solrodor.library.utils

import android.net.Uri

/**
 * Reads an article link: "https://host/section/some-title-12345" names article 12345 (the digits
 * after the last dash of the last path segment, before any ".suffix").
 */
class ArticleUrlParser(url: String?) {

    private val uri: Uri? = if (url.isNullOrEmpty()) null else Uri.parse(url)

    val articleId: String = uri?.lastPathSegment
            ?.substringBefore('.')
            ?.substringAfterLast('-')
            ?.takeIf { it.isNotEmpty() && it.all(Char::isDigit) }
            ?: ""

    val host: String
        get() = uri?.host ?: ""

    val path: String
        get() = uri?.path ?: ""

    /**
     * The first path segment, the section the link points into.
     */
    val targetType: String
        get() = uri?.pathSegments?.firstOrNull() ?: ""

    fun hasArticleId(): Boolean = articleId.isNotEmpty()

    fun isValid(): Boolean = uri != null && uri.isHierarchical && !uri.host.isNullOrEmpty() &&
            (uri.scheme == "http" || uri.scheme == "https")

    fun isArticle(): Boolean = hasArticleId()

    fun isArticleUrl(): Boolean = isValid() && hasArticleId()

    /**
     * The article id, or an empty string for a link that names none.
     */
    fun parse(): String = articleId
}
