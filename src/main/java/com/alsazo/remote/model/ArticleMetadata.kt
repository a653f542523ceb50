/*
 * Models one article's metadata as immutable, Serializable data classes: a type and id, an
 * Attributes record with dates, flags, text, authors, tags and lead media, and optional links.
 * Nested Author and SearchTag records hang off Attributes, and searchTags reads the attribute list
 * without exposing a null.
 */
package com.alsazo.remote.model

import com.alsazo.remote.model.content.LeadMediaContent
import java.io.Serializable

data class ArticleMetadata(
        val type: String,
        val id: Long,
        val attributes: Attributes,
        val links: Links?
) : Serializable {

    /**
     * Computed on every read rather than stored, so a null attribute list yields an empty list and
     * callers can iterate without a null check.
     */
    val searchTags: List<SearchTag>
        get() = attributes.searchTags ?: emptyList()

    /**
     * Only createdDate, publishedDate, state and comments are non-null; the optional Boolean flags
     * can be null, which is distinct from false.
     */
    data class Attributes(
            val createdDate: String,
            val publishedDate: String,
            val state: String,
            val advertorial: Boolean?,
            val sponsored: Boolean?,
            val subtype: String?,
            val exclude: Boolean?,
            val comments: Boolean,
            val heading: String?,
            val socialHeadline: String?,
            val title: String?,
            val leadText: String?,
            val authors: List<Author>?,
            val tags: List<String>?,
            val leadMedia: LeadMediaContent?,
            val lastModifiedDate: String?,
            val checksum: String?,
            val searchTags: List<SearchTag>?
    ) : Serializable


    data class Links(
            val offlineUrl: String?,
            val ownerUrl: String?,
            val url: String?
    ) : Serializable

    data class Author(
            val name: String?,
            val id: Long?,
            val type: String?,
            val imageUrl: String?,
            val url: String?,
            val twitterId: String?,
            val description: String?
    ) : Serializable

    data class SearchTag(
            val name: String?,
            val tag_id: Int,
            val id: String?
    ) : Serializable
}
