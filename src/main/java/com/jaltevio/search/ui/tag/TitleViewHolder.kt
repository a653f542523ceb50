/*
 * Shows a title row's text in the search results and handles no clicks.
 */
package com.jaltevio.search.ui.tag

import android.view.View
import android.widget.TextView
import app.resources.ViewIds
import com.jaltevio.search.ui.SearchItemViewHolder
import com.jaltevio.search.ui.SearchListItem

class TitleViewHolder(view: View) : SearchItemViewHolder(view) {

    /**
     * Looked up on first use and reused by later binds.
     */
    private val textView: TextView by lazy {
        view.findViewById<View>(ViewIds.search_results_title) as TextView
    }

    override fun bind(item: SearchListItem, position: Int, total: Int) {
        super.bind(item, position, total)
        // The cast throws for any item other than TitleItem.
        val titleItem = item as SearchListItem.TitleItem
        textView.text = titleItem.title
    }
}
