/*
 * Binds a fixed list of value-proposition items to pages inflated from the given layout. Each page
 * shows one item's icon, title and subtitle, and the page count equals the list size.
 */
package we

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.jaltevio.auth.R
import fb.ValuePropositionItem

/** The value-proposition pager's pages: each item's icon, title and subtitle in [layout]. */
class ValuePropositionAdapter(
    private val items: List<ValuePropositionItem>,
    @LayoutRes private val layout: Int,
) : RecyclerView.Adapter<ValuePropositionAdapter.Holder>() {

    /**
     * The holder stores no view references, so binding looks up its three views by id every time.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * attachToRoot is false because RecyclerView attaches the view itself. The parent is passed so
     * that the layout's parameters resolve.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))

    override fun getItemCount() = items.size

    /**
     * The position indexes items directly. For example, position 2 shows items[2], which requires
     * the same list to back getItemCount.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) = with(holder.itemView) {
        findViewById<ImageView>(R.id.ivValueIcon).setImageResource(items[position].icon)
        findViewById<TextView>(R.id.tvValueTitle).text = items[position].title
        findViewById<TextView>(R.id.tvValueSubtitle).text = items[position].subtitle
    }
}
