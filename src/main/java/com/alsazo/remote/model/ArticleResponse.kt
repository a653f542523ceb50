/*
 * Pairs one article's metadata with the list of content items included alongside it, and offers a
 * shared placeholder response.
 */
package com.alsazo.remote.model

import com.alsazo.remote.model.content.ArticleContent
import java.io.Serializable
import java.util.Collections

data class ArticleResponse(
        val data: ArticleMetadata,
        val included: List<ArticleContent>
) : Serializable {

    companion object {
        @JvmField
        val IGNORED = ArticleResponse(
                data = ArticleMetadata(
                        type = "",
                        id = 0,
                        attributes = ArticleMetadata.Attributes(
                                createdDate = "",
                                publishedDate = "",
                                state = "",
                                advertorial = null,
                                sponsored = null,
                                subtype = null,
                                exclude = null,
                                comments = false,
                                heading = null,
                                socialHeadline = null,
                                title = null,
                                leadText = null,
                                authors = null,
                                tags = null,
                                leadMedia = null,
                                lastModifiedDate = null,
                                checksum = null,
                                searchTags = null),
                        links = ArticleMetadata.Links(
                                offlineUrl = null,
                                ownerUrl = null,
                                url = null)),
                included = Collections.emptyList()
        )
    }
}
