package com.jaltevio.search.ui

/**
 * The rows of a result list: a title, then the tags. It is empty when it holds no tag.
 */
data class TagList(val items: List<SearchListItem>) {

    fun isEmpty(): Boolean = items.none { it is SearchListItem.TagItem }

    object TagListFactory {
        @JvmStatic
        fun empty(): TagList = TagList(emptyList())
    }
}
