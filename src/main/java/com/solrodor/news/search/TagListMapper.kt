package com.solrodor.news.search

import app.resources.data.SearchTag
import com.solrodor.library.data.data.Tag
import io.reactivex.functions.Function

/**
 * Maps remote search results to search tags, keeping order, id and name; an empty list maps to an
 * empty list.
 */
internal object TagListMapper : Function<List<Tag>, List<SearchTag>> {
    override fun apply(tags: List<Tag>): List<SearchTag> {
        return tags.map { SearchTag(it.id, it.name) }
    }
}
