package adapter

import androidx.lifecycle.LifecycleOwner
import com.solrodor.library.FlavorConfig
import model.Podcast.PodcastEpisode
import network.NetworkChecker

/** A row of a show's episode list: an episode, or the footer after them. */
sealed class ListItem {
    data class Episode(val episode: PodcastEpisode) : ListItem()
    data object Footer : ListItem()
}

/** A show's episode list: each episode's title, a footer after them; a tap gives the episode. */
class PodcastsListAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val flavorConfig: FlavorConfig,
    private val networkChecker: NetworkChecker,
) : TitleListAdapter<ListItem, PodcastEpisode>() {
    override fun titleOf(item: ListItem) = (item as? ListItem.Episode)?.episode?.title

    override fun clickOf(item: ListItem) = (item as ListItem.Episode).episode
}
