/*
 * Packs a list of authors into three splitter-joined strings (names, ids, image URLs) and offers
 * helpers to split such strings back and to join lists. The three strings stay aligned: the nth
 * segment of each belongs to the same author, because a null field is written as an empty segment
 * rather than skipped.
 */
package com.solrodor.library.utils

import com.solrodor.library.data.cache.dbcache.dbhelper.articles.EncodedAuthors
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.withNotNullNorEmpty
import com.alsazo.remote.model.ArticleMetadata

object ArticleTextUtils {

    fun encodeAuthors(authors: List<ArticleMetadata.Author>?, splitter: Char): EncodedAuthors {
        val namesBuilder = StringBuilder()
        val idsBuilder = StringBuilder()
        val imageUrlsBuilder = StringBuilder()
        // Categorize input
        if (authors != null) {
            authors.forEachIndexed { index, author ->
                namesBuilder.append(author.name ?: "")
                idsBuilder.append(author.id ?: "")
                imageUrlsBuilder.append(author.imageUrl ?: "")

                // Splitter goes only between entries. With ',' and ids "a" and null, ids becomes
                // "a,", not "a,,". A null or empty list gives three empty strings.
                if (index < authors.size - 1) {
                    namesBuilder.append(splitter) // Do not append splitter for last author in list
                    idsBuilder.append(splitter)
                    imageUrlsBuilder.append(splitter)
                }
            }
        }

        // Construct output
        val ids = idsBuilder.toString()
        val names = namesBuilder.toString()
        val imageUrls = imageUrlsBuilder.toString()
        return EncodedAuthors(ids = ids, names = names, imageUrls = imageUrls)
    }

    fun splitBySeparator(s: String?, separator: Char) = s?.split(separator) ?: emptyList()

    fun joinNonEmpty(list: List<String>?, separator: Char) = withNotNullNorEmpty(list, ListJoinFunction(separator), "")

    /**
     * Drops a single trailing separator only, so "a,b,," becomes "a,b,".
     */
    fun String.removeLastAppearanceOf(separator: Char): String {
        if (this.isEmpty()) {
            return this
        }

        var result = this

        if (result.last() == separator) {
            result = result.substring(0, result.length - 1)
        }

        return result
    }
}
