package com.alsazo.remote.model

import java.io.Serializable

/**
 * The tags matching a search.
 */
data class SearchResponse(val included: List<TagItem>) : Serializable {

    data class TagItem(val id: Int, val value: String) : Serializable
}
