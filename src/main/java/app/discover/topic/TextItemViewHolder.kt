/*
 * Shows a header item's group name as the text of its row.
 */
package app.discover.topic

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import discover.data.DiscoverItem.DiscoverHeaderItem

class TextItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * The row's root view must be a TextView, or the cast throws.
     */
    fun bind(item: DiscoverHeaderItem) {
        (itemView as TextView).text = item.groupName
    }
}
