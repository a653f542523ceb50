/*
 * Shows a tag's name in a row and sends each click on the row into a shared PublishSubject,
 * carrying the item and position from the latest bind.
 */
package com.jaltevio.search.ui.tag

import android.view.View
import android.widget.TextView
import app.resources.ViewIds
import com.jaltevio.search.ui.SearchItemViewHolder
import com.jaltevio.search.ui.SearchListItem
import io.reactivex.subjects.PublishSubject

class TagViewHolder(view: View, private val clicksSubject: PublishSubject<TagItemClickEvent>) : SearchItemViewHolder(view) {

    private lateinit var tagItem: SearchListItem.TagItem
    /**
     * Stays -1 until bind runs.
     */
    private var position = -1

    private val textView: TextView by lazy {
        view.findViewById<View>(ViewIds.search_results_item) as TextView
    }

    /**
     * The listener is set once and reads the fields when the click happens, so it reports whatever
     * was bound last; a click before any bind would hit the unset lateinit.
     */
    init {
        itemView.setOnClickListener {
            clicksSubject.onNext(TagItemClickEvent(tagItem, position))
        }
    }

    override fun bind(item: SearchListItem, position: Int, total: Int) {
        super.bind(item, position, total)
        // The cast throws if an item that is not a TagItem is bound here.
        tagItem = item as SearchListItem.TagItem
        this.position = position
        textView.text = tagItem.tag.name
    }
}
