package shows

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.jaltevio.podcast.R
import com.solrodor.library.FlavorConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import model.PodcastShow
import network.NetworkChecker

/** A row of the podcast shows list: a show, or the footer after them. */
sealed class ListItem {
    data class Show(val show: PodcastShow) : ListItem()
    data object Footer : ListItem()
}

/** A tap on a show of the list. */
class ShowClick(val show: PodcastShow?)

/** The podcast shows list: each show's title, a footer after them; taps come out of [clicks]. */
class ShowsAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val flavorConfig: FlavorConfig,
    private val networkChecker: NetworkChecker,
) : RecyclerView.Adapter<ShowsAdapter.Holder>() {
    private var items: List<ListItem> = emptyList()
    private val clicks = MutableSharedFlow<ShowClick>(extraBufferCapacity = 1)

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    fun setItems(items: List<ListItem>) {
        this.items = items
    }

    fun clicks(): Flow<ShowClick> = clicks

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = if (items[position] is ListItem.Show) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val layout = if (viewType == 0) R.layout.item_podcast_show else R.layout.item_podcast_footer
        return Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position] as? ListItem.Show ?: return
        holder.itemView.findViewById<TextView>(R.id.tvShowTitle).text = item.show.title
        holder.itemView.setOnClickListener { clicks.tryEmit(ShowClick(item.show)) }
    }
}
