/*
 * Orders search tags by the rank each tag's name has in the given map; a name missing from the map
 * yields null, which compareValues sorts before every ranked tag.
 */
package com.solrodor.library.data.cache.dbcache.dbhelper.articles

import com.alsazo.remote.model.ArticleMetadata

class ArticleHelperImplPrepareTagsInlinedSortedByClosure : Comparator<ArticleMetadata.SearchTag> {
    private val sortedTagsByName: Map<String, Int>

    constructor(sortedTagsByName: Map<String, Int>) {
        this.sortedTagsByName = sortedTagsByName
    }

    override fun compare(o1: ArticleMetadata.SearchTag, o2: ArticleMetadata.SearchTag): Int {
        return compareValues(sortedTagsByName[o1.name], sortedTagsByName[o2.name])
    }
}
