package com.jaltevio.search.ui

import app.resources.data.SearchTag

/**
 * A row of the search results: a section title or a tag.
 */
sealed class SearchListItem {
    data class TitleItem(val title: String) : SearchListItem()
    data class TagItem(val tag: SearchTag) : SearchListItem()
}
