package shows

import adapter.TitleListAdapter
import androidx.lifecycle.LifecycleOwner
import com.solrodor.library.FlavorConfig
import model.PodcastShow
import network.NetworkChecker

/** A row of the podcast shows list: a show, or the footer after them. */
sealed class ListItem {
    data class Show(val show: PodcastShow) : ListItem()
    data object Footer : ListItem()
}

/** A tap on a show of the list. */
class ShowClick(val show: PodcastShow?)

/** The podcast shows list: each show's title, a footer after them; a tap gives the show. */
class ShowsAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val flavorConfig: FlavorConfig,
    private val networkChecker: NetworkChecker,
) : TitleListAdapter<ListItem, ShowClick>() {
    override fun titleOf(item: ListItem) = (item as? ListItem.Show)?.show?.title

    override fun clickOf(item: ListItem) = ShowClick((item as ListItem.Show).show)
}
