/*
 * Feeds a RecyclerView with discover rows and funnels topic clicks into one action stream.
 * setTopics replaces the backing list, getItemViewType maps each row to one of four view-type
 * codes, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills only topic
 * and header holders. Click streams from each topic holder go to a shared PublishSubject that
 * observeActions exposes, and their subscriptions live in a CompositeDisposable that dispose
 * releases.
 */
package discover.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.discover.topic.PlaceholderViewHolder
import app.discover.topic.SpacerViewHolder
import app.discover.topic.TextItemViewHolder
import app.discover.topic.TopicViewHolder
import discover.data.DiscoverItem
import discover.data.TopicAction
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class DiscoverAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing rows in display order; only setTopics changes it, and adapter positions index it
     * directly.
     */
    private val items = mutableListOf<DiscoverItem>()
    /**
     * Shared by every topic holder; a PublishSubject does not replay, so observers see only
     * actions emitted after they subscribe.
     */
    private val actionSubject: PublishSubject<TopicAction> = PublishSubject.create()
    /**
     * Holds the two click subscriptions made for each created topic holder.
     */
    private val disposables = CompositeDisposable()

    companion object {
        // View-type codes; onCreateViewHolder rejects any other value with
        // IllegalArgumentException.
        private const val VIEW_TYPE_TOPIC = 0
        private const val VIEW_TYPE_HEADER = 1
        private const val VIEW_TYPE_FOOTER = 2
        private const val VIEW_TYPE_SPACING = 3
    }

    /**
     * Always appends a spacing row, so three topics give itemCount 4 with the spacer at position
     * 3, and an empty list still yields one row; notifyDataSetChanged redraws everything without a
     * diff.
     */
    fun setTopics(topics: List<DiscoverItem>) {
        items.clear()
        items.addAll(topics)
        items.add(DiscoverItem.DiscoverSpacingItem)
        notifyDataSetChanged()
    }

    /**
     * After this, RxJava's CompositeDisposable disposes any subscription added to it immediately,
     * so holders created later forward nothing.
     */
    fun dispose() = disposables.dispose()

    /**
     * Typed as Observable so callers subscribe to actions rather than push them.
     */
    fun observeActions(): Observable<TopicAction> {
        return actionSubject
    }

    override fun getItemCount(): Int = items.size

    /**
     * Exhaustive when over the sealed class: a new DiscoverItem subtype will not compile until it
     * gets a view type here.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is DiscoverItem.DiscoverTopicItem -> VIEW_TYPE_TOPIC
        is DiscoverItem.DiscoverHeaderItem -> VIEW_TYPE_HEADER
        is DiscoverItem.DiscoverFooterItem -> VIEW_TYPE_FOOTER
        is DiscoverItem.DiscoverSpacingItem -> VIEW_TYPE_SPACING
    }

    /**
     * Footer and spacing holders get no data; the casts hold because each holder was created from
     * the view type of the same position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TopicViewHolder -> holder.bind(items[position] as DiscoverItem.DiscoverTopicItem)
            is TextItemViewHolder -> holder.bind(items[position] as DiscoverItem.DiscoverHeaderItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_TOPIC -> createTopicViewHolder(inflater, parent)
            VIEW_TYPE_HEADER -> createHeaderViewHolder(inflater, parent)
            VIEW_TYPE_FOOTER -> createFooterViewHolder(inflater, parent)
            VIEW_TYPE_SPACING -> createSpacingViewHolder(inflater, parent)
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    private fun createSpacingViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        PlaceholderViewHolder(inflater.inflate(R.layout.discover_bottom_spasing_item, parent, false))

    private fun createFooterViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        SpacerViewHolder(inflater.inflate(R.layout.discover_footer_item, parent, false))

    private fun createHeaderViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        TextItemViewHolder(inflater.inflate(R.layout.discover_header_item, parent, false))

    /**
     * Subscriptions are made at creation, not on bind, so a recycled holder keeps one pair for its
     * whole life.
     */
    private fun createTopicViewHolder(inflater: LayoutInflater, parent: ViewGroup): TopicViewHolder {
        val viewHolder = TopicViewHolder(inflater.inflate(R.layout.discover_topic_item, parent, false))
        // Both holder streams already emit TopicAction values; forward them to the adapter's subject.
        disposables.add(viewHolder.itemClicks().subscribe(actionSubject::onNext))
        disposables.add(viewHolder.selectTopicClicks().subscribe(actionSubject::onNext))
        return viewHolder
    }
}
