/*
 * Turns each tag into a search tag with its id and name, keeping their order, so an empty list
 * gives an empty list.
 */
package com.solrodor.news.search

import app.resources.data.SearchTag
import com.solrodor.library.data.data.Tag
import io.reactivex.functions.Function

internal object SearchTagListMapper : Function<List<Tag>, List<SearchTag>> {

    override fun apply(tags: List<Tag>): List<SearchTag> {
        return tags.map { SearchTag(it.id, it.name) }
    }
}
