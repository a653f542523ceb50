package adapter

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
import model.Podcast.PodcastEpisode
import network.NetworkChecker

/** A row of a show's episode list: an episode, or the footer after them. */
sealed class ListItem {
    data class Episode(val episode: PodcastEpisode) : ListItem()
    data object Footer : ListItem()
}

/** A show's episode list: each episode's title, a footer after them; taps come out of [clicks]. */
class PodcastsListAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val flavorConfig: FlavorConfig,
    private val networkChecker: NetworkChecker,
) : RecyclerView.Adapter<PodcastsListAdapter.Holder>() {
    private var items: List<ListItem> = emptyList()
    private val clicks = MutableSharedFlow<PodcastEpisode>(extraBufferCapacity = 1)

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    fun setItems(items: List<ListItem>) {
        this.items = items
    }

    fun clicks(): Flow<PodcastEpisode> = clicks

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = if (items[position] is ListItem.Episode) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val layout = if (viewType == 0) R.layout.item_podcast_episode else R.layout.item_podcast_footer
        return Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position] as? ListItem.Episode ?: return
        holder.itemView.findViewById<TextView>(R.id.tvEpisodeTitle).text = item.episode.title
        holder.itemView.setOnClickListener { clicks.tryEmit(item.episode) }
    }
}
