package teaserlist

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The feed's teaser list (issue 18 fills it): the span that each item takes in the grid, a full row for the
 * items that [isFullSpanAt] names.
 */
open class TeaserListAdapter(private val fullSpan: Int = 1) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<Any> = emptyList()

    fun submitList(list: List<Any>) {
        items = list
        notifyDataSetChanged()
    }

    fun getItemAt(position: Int): Any = items[position]

    open fun isFullSpanAt(position: Int): Boolean = false

    fun getSpanSizeFor(item: Any): Int = fullSpan

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(View(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
}
