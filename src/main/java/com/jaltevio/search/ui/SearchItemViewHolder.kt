package com.jaltevio.search.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of the search results. Rows are drawn as one card: every row but the last has its card
 * outline clipped at the bottom edge.
 */
abstract class SearchItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private var isLast = true

    open fun bind(item: SearchListItem, position: Int, total: Int) {
        isLast = position == total - 1
        itemView.outlineProvider = CardOutlineProviderFactory(this).invoke()
    }

    companion object {
        fun isCardOutlined(holder: SearchItemViewHolder): Boolean = !holder.isLast
    }
}
