package teaserlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.jaltevio.teaser.model.InFeedPlacementClick
import com.jaltevio.teaser.model.TeaserAdapterClick
import com.jaltevio.teaser.model.TopicAdapterClick
import com.walesonline.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import notifications.NotificationsRepository

/**
 * The feed screens' teaser list: each item shows as the row its screen's [TeaserAdapterDelegate] says (an
 * article's teaser with its date, save and share buttons, or a topic's label), taking the columns the delegate
 * gives it. Taps come out as flows; swiping and dragging a teaser are on while a screen collects them. Positions
 * are the list's own: the adapter adds no rows, so a screen's positions and the adapter's are the same.
 */
open class TeaserListAdapter(
    private val delegate: TeaserAdapterDelegate = PlainTeasers,
    private val lifecycleOwner: LifecycleOwner? = null,
    private val showImages: Boolean = true,
    private val notificationsRepository: NotificationsRepository? = null,
) : RecyclerView.Adapter<TeaserListAdapter.RowHolder>() {

    constructor(
        teaserAdapterConfig: TeaserAdapterConfig,
        lifecycleOwner: LifecycleOwner,
        isAnimated: Boolean,
        notificationsRepository: NotificationsRepository,
    ) : this(teaserAdapterConfig as TeaserAdapterDelegate, lifecycleOwner, true, notificationsRepository)

    constructor(
        teaserDecoration: TeaserDecoration,
        teaserLifecycle: LifecycleOwner,
        showSaveIcon: Boolean,
        notificationsRepository: NotificationsRepository,
    ) : this(teaserDecoration as TeaserAdapterDelegate, teaserLifecycle, true, notificationsRepository)

    constructor(
        adapter: TeaserAdapterWrapper,
        viewLifecycleOwner: LifecycleOwner,
        isPushNotificationsEnabled: Boolean,
        pushNotificationsRepository: NotificationsRepository,
    ) : this(adapter as TeaserAdapterDelegate, viewLifecycleOwner, true, pushNotificationsRepository)

    private var items: MutableList<Any> = mutableListOf()

    private val taps = clicks<TeaserAdapterClick>()
    private val saves = clicks<TeaserAdapterClick>()
    private val shares = clicks<TeaserAdapterClick>()
    private val longClicks = clicks<TeaserAdapterClick>()
    private val swipes = clicks<TeaserAdapterClick>()
    private val moves = clicks<TeaserAdapterClick>()
    private val topics = clicks<TopicAdapterClick>()
    private val ends = clicks<Unit>()
    private val placements = clicks<InFeedPlacementClick>()

    private fun <T> clicks() = MutableSharedFlow<T>(extraBufferCapacity = 16)

    fun submitList(list: List<Any>) {
        items = list.toMutableList()
        notifyDataSetChanged()
    }

    fun currentItems(): List<Any> = items

    fun teasers(): List<Any> = items

    fun itemAt(position: Int): Any = items[position]

    fun getItemAt(position: Int): Any = items[position]

    fun getTeaser(position: Int): Any = items[position]

    fun adapterPositionOf(position: Int) = position

    fun toAdapterPosition(position: Int) = position

    fun positionOf(position: Int) = position

    fun toOriginalPosition(position: Int) = position

    open fun isFullSpanAt(position: Int): Boolean = delegate.rowOf(items[position]) !is TeaserRow.Article

    fun isFullSpan(position: Int): Boolean = isFullSpanAt(position)

    fun getSpanSizeFor(item: Any): Int = delegate.spanSizeFor(item)

    fun spanSizeOf(item: Any): Int = delegate.spanSizeFor(item)

    fun spanSizeAt(position: Int): Int = delegate.spanSizeFor(items[position])

    fun itemTypeAt(position: Int): Any = items[position]

    fun spanSizeFor(item: Any): Int = delegate.spanSizeFor(item)

    fun teaserClicks(): Flow<TeaserAdapterClick> = taps
    fun articleTaps(): Flow<TeaserAdapterClick> = taps
    fun articleClicks(): Flow<TeaserAdapterClick> = taps
    fun teaserSaves(): Flow<TeaserAdapterClick> = saves
    fun articleSaves(): Flow<TeaserAdapterClick> = saves
    fun bookmarkClicks(): Flow<TeaserAdapterClick> = saves
    fun teaserShares(): Flow<TeaserAdapterClick> = shares
    fun articleShares(): Flow<TeaserAdapterClick> = shares
    fun shareClicks(): Flow<TeaserAdapterClick> = shares
    fun teaserMoreClicks(): Flow<TeaserAdapterClick> = longClicks
    fun articleOpens(): Flow<TeaserAdapterClick> = longClicks
    fun articleLongClicks(): Flow<TeaserAdapterClick> = longClicks
    fun swipes(): Flow<TeaserAdapterClick> = swipes
    fun articleSwipes(): Flow<TeaserAdapterClick> = swipes
    fun articleMoves(): Flow<TeaserAdapterClick> = moves
    fun topicClicks(): Flow<TopicAdapterClick> = topics
    fun endReached(): Flow<Unit> = ends

    /** The list's error row's retry; this list shows none, its screens show their own error views. */
    fun retryClicks(): Flow<Unit> = MutableSharedFlow()
    fun inFeedPlacementClicks(): Flow<InFeedPlacementClick> = placements
    fun pushPermissionClicks(): Flow<InFeedPlacementClick> = placements
    fun subscriptionClicks(): Flow<Unit> = MutableSharedFlow()
    fun notificationSettingsClicks(): Flow<Unit> = MutableSharedFlow()

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = if (delegate.rowOf(items[position]) is TeaserRow.Label) LABEL else TEASER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        val layout = if (viewType == LABEL) R.layout.teaser_list_label else R.layout.teaser_list_item
        return RowHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val view = holder.itemView
        when (val row = delegate.rowOf(items[position])) {
            is TeaserRow.Label -> {
                view.findViewById<TextView>(R.id.tvTeaserLabel).text = row.name
                view.setOnClickListener { topics.tryEmit(TopicAdapterClick.OpenTopic(row.key, row.name, holder.bindingAdapterPosition)) }
            }
            is TeaserRow.Article -> {
                val article = row.article
                view.findViewById<TextView>(R.id.tvTeaserHeadline).text = article.getDisplayTitle()
                view.findViewById<TextView>(R.id.tvTeaserDate).text = delegate.formatTimestamp(article.publishedDate)
                view.findViewById<ImageView>(R.id.ivTeaserImage).apply {
                    visibility = if (showImages && delegate.placeholderDrawable != null) View.VISIBLE else View.GONE
                    setImageDrawable(delegate.placeholderDrawable)
                }
                view.findViewById<TextView>(R.id.btTeaserSave).setText(if (article.saved) R.string.teaser_saved else R.string.teaser_save)
                view.setOnClickListener { taps.tryEmit(TeaserAdapterClick(holder.bindingAdapterPosition)) }
                view.setOnLongClickListener { longClicks.tryEmit(TeaserAdapterClick(holder.bindingAdapterPosition)) }
                view.findViewById<View>(R.id.btTeaserSave).setOnClickListener { saves.tryEmit(TeaserAdapterClick(holder.bindingAdapterPosition)) }
                view.findViewById<View>(R.id.btTeaserShare).setOnClickListener { shares.tryEmit(TeaserAdapterClick(holder.bindingAdapterPosition)) }
            }
            TeaserRow.Empty -> view.setOnClickListener(null)
        }
        if (position == items.size - 1) ends.tryEmit(Unit)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        ItemTouchHelper(TouchCallback()).attachToRecyclerView(recyclerView)
    }

    /** Swipes and drags a teaser while its screen collects [swipes] / [moves]. */
    private inner class TouchCallback : ItemTouchHelper.Callback() {
        override fun getMovementFlags(recyclerView: RecyclerView, holder: RecyclerView.ViewHolder): Int {
            if (holder.itemViewType != TEASER) return 0
            val swipe = if (swipes.subscriptionCount.value > 0) ItemTouchHelper.START or ItemTouchHelper.END else 0
            val drag = if (moves.subscriptionCount.value > 0) ItemTouchHelper.UP or ItemTouchHelper.DOWN else 0
            return makeMovementFlags(drag, swipe)
        }

        override fun onMove(recyclerView: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
            val moved = items.removeAt(from.bindingAdapterPosition)
            items.add(to.bindingAdapterPosition, moved)
            notifyItemMoved(from.bindingAdapterPosition, to.bindingAdapterPosition)
            return moves.tryEmit(TeaserAdapterClick(to.bindingAdapterPosition))
        }

        override fun onSwiped(holder: RecyclerView.ViewHolder, direction: Int) {
            swipes.tryEmit(TeaserAdapterClick(holder.bindingAdapterPosition))
        }
    }

    class RowHolder(view: View) : RecyclerView.ViewHolder(view)

    private companion object {
        const val TEASER = 0
        const val LABEL = 1
    }
}
