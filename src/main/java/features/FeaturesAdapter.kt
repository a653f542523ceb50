/*
 * Binds a fixed list of entitlement items to the subscription offer's pages: each page inflates
 * the value-proposition layout, its holder finds the icon, title and description views once, and
 * binding sets them from the item's resource ids.
 */
package features

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jaltevio.subscription.R
import nf.EntitlementItem

/** A value proposition as a page of the subscription offer. */
typealias Feature = EntitlementItem

/** The subscription offer's pages, one value proposition each. */
class FeaturesAdapter(private val items: List<Feature>) : RecyclerView.Adapter<FeaturesAdapter.PageHolder>() {
    /**
     * Gives null for a position outside the list, where binding indexes the list directly.
     */
    fun itemAt(position: Int): Feature? = items.getOrNull(position)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PageHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_value_proposition, parent, false))

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        val item = items[position]
        holder.icon.setImageResource(item.iconId)
        holder.title.setText(item.titleId)
        holder.description.setText(item.descriptionId)
    }

    /**
     * Finds the views once per inflated page, so rebinding a recycled holder needs no further
     * lookups.
     */
    class PageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.ivIcon)
        val title: TextView = view.findViewById(R.id.tvTitle)
        val description: TextView = view.findViewById(R.id.tvText)
    }
}
