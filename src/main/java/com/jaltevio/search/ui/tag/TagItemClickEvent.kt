/*
 * Pairs a clicked tag item with its list position and exposes the tag's name.
 */
package com.jaltevio.search.ui.tag

import com.jaltevio.search.ui.SearchListItem

data class TagItemClickEvent(val tagItem: SearchListItem.TagItem, val position: Int) {
    val tagText: String
        get() = tagItem.tag.name
}
