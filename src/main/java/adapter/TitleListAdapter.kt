package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jaltevio.podcast.R
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * A podcast list: each item's title (the footer has none, it is space after them); taps on items come out of [clicks],
 * each tap once, to one of its collectors (the screens collect it again each time they show their items).
 */
abstract class TitleListAdapter<I : Any, C : Any> : RecyclerView.Adapter<TitleListAdapter.Holder>() {
    private var items: List<I> = emptyList()
    private val clicks = Channel<C>(Channel.UNLIMITED)

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    /** The item's title, or null for the footer. */
    protected abstract fun titleOf(item: I): String?

    protected abstract fun clickOf(item: I): C

    fun setItems(items: List<I>) {
        this.items = items
    }

    fun clicks(): Flow<C> = clicks.receiveAsFlow()

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = if (titleOf(items[position]) != null) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val layout = if (viewType == 0) R.layout.item_podcast_title else R.layout.item_podcast_footer
        return Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val title = titleOf(item) ?: return
        (holder.itemView as TextView).text = title
        holder.itemView.setOnClickListener { clicks.trySend(clickOf(item)) }
    }
}
