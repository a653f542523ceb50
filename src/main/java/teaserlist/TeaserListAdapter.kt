/*
 * Drives a feed's RecyclerView from a flat list of screen items plus at most one notifications
 * row. The adapter's positions equal the list's, so each position helper returns its argument
 * unchanged. submitList replaces the list and redraws every row. A drag reorders the list in
 * place. The notifications row appears only once onAttachedToRecyclerView has checked the system
 * setting. The events of every row go out through buffered shared flows rather than callbacks.
 */
package teaserlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.teaser.model.InFeedPlacementClick
import com.jaltevio.teaser.model.TeaserAdapterClick
import com.jaltevio.teaser.model.TopicAdapterClick
import com.jaltevio.mynews.ui.latestnews.LatestNewsFragment.Companion.PAYLOAD_COMMENTS_COUNT
import com.walesonline.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import notifications.NotificationsRepository

/**
 * The feed screens' teaser list: each item shows as the row its screen's [TeaserAdapterDelegate] says (an
 * article's teaser with its date, save and share buttons, or a topic's label), taking the columns the delegate
 * gives it. Taps come out as flows; swiping and dragging a teaser are on while a screen collects them. A
 * teaser loads its image over the placeholder; a section that could not be loaded shows a retry row. Where the
 * screen's setting asks for it and the app's notifications are off, a last row offers them: the only row added,
 * after the screen's items, so a screen's positions and the adapter's are the same.
 */
open class TeaserListAdapter(
    private val delegate: TeaserAdapterDelegate = PlainTeasers,
    private val lifecycleOwner: LifecycleOwner? = null,
    private val showImages: Boolean = true,
    private val notificationsRepository: NotificationsRepository? = null,
    private val notificationsPrompt: Boolean = false,
) : RecyclerView.Adapter<TeaserListAdapter.RowHolder>() {

    /**
     * The delegate is the config itself, so the object passed must also implement
     * TeaserAdapterDelegate, as TeaserAdapterConfigImpl does; otherwise the cast throws
     * ClassCastException. The notifications row follows the config's isPushNotificationsEnabled.
     */
    constructor(
        teaserAdapterConfig: TeaserAdapterConfig,
        lifecycleOwner: LifecycleOwner,
        isAnimated: Boolean,
        notificationsRepository: NotificationsRepository,
    ) : this(teaserAdapterConfig as TeaserAdapterDelegate, lifecycleOwner, true, notificationsRepository, teaserAdapterConfig.isPushNotificationsEnabled)

    /**
     * The digest's form always uses the default notificationsPrompt of false, so it never gets the
     * notifications row.
     */
    constructor(
        teaserDecoration: TeaserDecoration,
        teaserLifecycle: LifecycleOwner,
        showSaveIcon: Boolean,
        notificationsRepository: NotificationsRepository,
    ) : this(teaserDecoration as TeaserAdapterDelegate, teaserLifecycle, true, notificationsRepository)

    /**
     * The notifications row follows the isPushNotificationsEnabled argument.
     */
    constructor(
        adapter: TeaserAdapterWrapper,
        viewLifecycleOwner: LifecycleOwner,
        isPushNotificationsEnabled: Boolean,
        pushNotificationsRepository: NotificationsRepository,
    ) : this(adapter as TeaserAdapterDelegate, viewLifecycleOwner, true, pushNotificationsRepository, isPushNotificationsEnabled)

    /**
     * Holds the screen's items only. submitList replaces the list whole, and onMove rearranges it
     * in place. The notifications row is never part of it.
     */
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
    private val retries = clicks<Unit>()
    private val subscriptions = clicks<Unit>()
    private val settings = clicks<Unit>()
    private var prompt = false

    /**
     * These streams replay nothing. With no collector, an event is dropped. With collectors, up to
     * 16 events wait for a slow one, after that tryEmit returns false and the event is lost.
     */
    private fun <T> clicks() = MutableSharedFlow<T>(extraBufferCapacity = 16)

    fun submitList(list: List<Any>) {
        items = list.toMutableList()
        // Every row is redrawn, because the new list may differ in length and order all at once.
        notifyDataSetChanged()
    }

    /**
     * Returns the live list, so a later drag shows in it; after the next submitList it is no
     * longer the adapter's list.
     */
    fun currentItems(): List<Any> = items

    fun teasers(): List<Any> = items

    /** The item at [position]; the notifications row's is [Unit], a row that the delegates show as no item. */
    fun itemAt(position: Int): Any = items.getOrElse(position) { Unit }

    fun getItemAt(position: Int): Any = itemAt(position)

    /**
     * Unlike itemAt, this throws IndexOutOfBoundsException at the notifications row's position.
     */
    fun getTeaser(position: Int): Any = items[position]

    /**
     * Returns its argument unchanged, because the only extra row comes after every item.
     */
    fun adapterPositionOf(position: Int) = position

    fun toAdapterPosition(position: Int) = position

    fun positionOf(position: Int) = position

    fun toOriginalPosition(position: Int) = position

    /**
     * Any row that isn't an article takes the full width, including the notifications row. Only
     * article rows can share a grid row.
     */
    open fun isFullSpanAt(position: Int): Boolean = delegate.rowOf(itemAt(position)) !is TeaserRow.Article

    fun isFullSpan(position: Int): Boolean = isFullSpanAt(position)

    fun getSpanSizeFor(item: Any): Int = delegate.spanSizeFor(item)

    fun spanSizeOf(item: Any): Int = delegate.spanSizeFor(item)

    /**
     * Example with TeaserAdapterConfigImpl on a tablet with spanCount 2 and smallSpanSize 1: an
     * article takes 1 column and a label takes 2. On a phone an article takes spanCount, which is
     * 2.
     */
    fun spanSizeAt(position: Int): Int = delegate.spanSizeFor(itemAt(position))

    fun itemTypeAt(position: Int): Any = itemAt(position)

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

    /** The retry of a section's error row. */
    fun retryClicks(): Flow<Unit> = retries
    fun inFeedPlacementClicks(): Flow<InFeedPlacementClick> = placements
    fun pushPermissionClicks(): Flow<InFeedPlacementClick> = placements
    /** The subscribe button of a subscriber's article. */
    fun subscriptionClicks(): Flow<Unit> = subscriptions
    /** The notifications row's settings. */
    fun notificationSettingsClicks(): Flow<Unit> = settings

    /**
     * An empty list shows no rows at all, rather than a lone notifications row.
     */
    private val showsPrompt get() = prompt && items.isNotEmpty()

    /**
     * Example: 5 items with the prompt on give 6 rows, and position 5 is the notifications row.
     */
    override fun getItemCount() = items.size + if (showsPrompt) 1 else 0

    override fun getItemViewType(position: Int) = when {
        // This check comes first, because items[items.size] would throw.
        position == items.size -> PROMPT
        else -> when (delegate.rowOf(items[position])) {
            is TeaserRow.Label -> LABEL
            TeaserRow.Retry -> RETRY
            else -> TEASER
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        val layout = when (viewType) {
            LABEL -> R.layout.teaser_list_label
            RETRY -> R.layout.teaser_list_retry
            PROMPT -> R.layout.teaser_list_prompt
            else -> R.layout.teaser_list_item
        }
        return RowHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    /** A payload of Latest News's comment count changes that count alone. */
    override fun onBindViewHolder(holder: RowHolder, position: Int, payloads: MutableList<Any>) {
        // Only the last Bundle that carries the count is used, since several updates may be merged
        // into one bind.
        val count = payloads.filterIsInstance<Bundle>().lastOrNull { it.containsKey(PAYLOAD_COMMENTS_COUNT) }
        val row = if (position < items.size) delegate.rowOf(items[position]) else null
        // Any other payload, or a count for a row that isn't an article, falls back to a full
        // bind.
        if (count == null || row !is TeaserRow.Article) return onBindViewHolder(holder, position)
        // The count is written into the article object itself, so a later full bind shows the same
        // number.
        row.article.commentsCount = count.getInt(PAYLOAD_COMMENTS_COUNT)
        bindComments(holder.itemView, row.article)
    }

    private fun bindComments(view: View, article: ArticleUi) = view.findViewById<TextView>(R.id.tvTeaserComments).run {
        // The count is hidden at zero or below, but its text is still set.
        visibility = if (article.commentsCount > 0) View.VISIBLE else View.GONE
        text = resources.getQuantityString(R.plurals.trinity_mirror_comments_count, article.commentsCount, article.commentsCount)
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val view = holder.itemView
        // The notifications row has no item to ask the delegate about.
        if (position == items.size) return bindPrompt(view)
        when (val row = delegate.rowOf(items[position])) {
            is TeaserRow.Label -> {
                view.findViewById<TextView>(R.id.tvTeaserLabel).text = row.name
                // bindingAdapterPosition is read when the tap happens, so a row moved since it was
                // bound reports where it is now.
                view.setOnClickListener { topics.tryEmit(TopicAdapterClick.OpenTopic(row.key, row.name, holder.bindingAdapterPosition)) }
            }
            is TeaserRow.Article -> {
                val article = row.article
                // Holders are recycled, and an Empty row may have left this one INVISIBLE, so
                // every article bind shows it again.
                view.visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tvTeaserHeadline).text = article.getDisplayTitle()
                view.findViewById<TextView>(R.id.tvTeaserDate).text = delegate.formatTimestamp(article.publishedDate)
                // The large image comes first, and an empty string counts as no URL. A teaser with
                // neither URL hands Glide a null URL.
                val imageUrl = article.largeImageUrl?.takeIf { it.isNotEmpty() } ?: article.smallImageUrl?.takeIf { it.isNotEmpty() }
                view.findViewById<ImageView>(R.id.ivTeaserImage).apply {
                    // The image is hidden when images are off, or when there is neither a URL nor
                    // a placeholder; Glide still loads into it.
                    visibility = if (showImages && (imageUrl != null || delegate.placeholderDrawable != null)) View.VISIBLE else View.GONE
                    Glide.with(this).load(imageUrl).placeholder(delegate.placeholderDrawable).into(this)
                }
                bindComments(view, article)
                view.findViewById<View>(R.id.btTeaserSubscribe).apply {
                    visibility = if (article.subscriptionRequired) View.VISIBLE else View.GONE
                    // The event carries neither the article nor the position.
                    setOnClickListener { subscriptions.tryEmit(Unit) }
                }
                view.findViewById<TextView>(R.id.btTeaserSave).setText(if (article.saved) R.string.teaser_saved else R.string.teaser_save)
                view.setOnClickListener { taps.tryEmit(TeaserAdapterClick(holder.bindingAdapterPosition)) }
                view.setOnLongClickListener { longClicks.tryEmit(TeaserAdapterClick(holder.bindingAdapterPosition)) }
                view.findViewById<View>(R.id.btTeaserSave).setOnClickListener { saves.tryEmit(TeaserAdapterClick(holder.bindingAdapterPosition)) }
                view.findViewById<View>(R.id.btTeaserShare).setOnClickListener { shares.tryEmit(TeaserAdapterClick(holder.bindingAdapterPosition)) }
            }
            // The retry event carries no position, so the retries of different sections look the
            // same.
            TeaserRow.Retry -> view.findViewById<View>(R.id.btTeaserRetry).setOnClickListener { retries.tryEmit(Unit) }
            // Clears the listeners a recycled article bind left behind. INVISIBLE keeps the row's
            // space, where GONE would not.
            TeaserRow.Empty -> {
                view.setOnClickListener(null)
                view.setOnLongClickListener(null)
                view.visibility = View.INVISIBLE
            }
        }
        // Sent whenever the last item is bound, so scrolling away and back can send it again. The
        // notifications row never sends it.
        if (position == items.size - 1) ends.tryEmit(Unit)
    }

    /** The notifications row: turn them on (the permission asked for), their settings, or not now (the row goes). */
    private fun bindPrompt(view: View) {
        view.findViewById<View>(R.id.btPromptAllow).setOnClickListener { placements.tryEmit(InFeedPlacementClick.PushNotificationsPermission(true)) }
        view.findViewById<View>(R.id.btPromptSettings).setOnClickListener { settings.tryEmit(Unit) }
        view.findViewById<View>(R.id.btPromptLater).setOnClickListener {
            placements.tryEmit(InFeedPlacementClick.PushNotificationsPermission(false))
            // Clearing the flag before notifyItemRemoved drops getItemCount by one to match the
            // removal. The row stays away until the adapter is attached again.
            prompt = false
            notifyItemRemoved(items.size)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        ItemTouchHelper(TouchCallback()).attachToRecyclerView(recyclerView)
        // Checked once per attach. Turning notifications on elsewhere doesn't take the row away
        // before the next attach or a tap on "not now".
        prompt = notificationsPrompt && !NotificationManagerCompat.from(recyclerView.context).areNotificationsEnabled()
    }

    /** Swipes and drags a teaser while its screen collects [swipes] / [moves]. */
    private inner class TouchCallback : ItemTouchHelper.Callback() {
        override fun getMovementFlags(recyclerView: RecyclerView, holder: RecyclerView.ViewHolder): Int {
            // Label, retry and notifications rows can't move. Empty rows share TEASER's type, so
            // they move like teasers.
            if (holder.itemViewType != TEASER) return 0
            // Read at the start of each touch, so swiping and dragging follow whether a screen is
            // collecting right now.
            val swipe = if (swipes.subscriptionCount.value > 0) ItemTouchHelper.START or ItemTouchHelper.END else 0
            val drag = if (moves.subscriptionCount.value > 0) ItemTouchHelper.UP or ItemTouchHelper.DOWN else 0
            return makeMovementFlags(drag, swipe)
        }

        override fun onMove(recyclerView: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
            // Dropping onto the notifications row at items.size is refused, so that row stays
            // last.
            if (to.bindingAdapterPosition !in items.indices) return false
            // Example: dragging from 1 to 3 turns [a, b, c, d] into [a, c, d, b].
            val moved = items.removeAt(from.bindingAdapterPosition)
            items.add(to.bindingAdapterPosition, moved)
            notifyItemMoved(from.bindingAdapterPosition, to.bindingAdapterPosition)
            // The event carries the new position. The result tells ItemTouchHelper whether the
            // move counted, and it is true when the event is accepted.
            return moves.tryEmit(TeaserAdapterClick(to.bindingAdapterPosition))
        }

        override fun onSwiped(holder: RecyclerView.ViewHolder, direction: Int) {
            // Only the event is sent, with the row's position; the adapter itself removes nothing.
            swipes.tryEmit(TeaserAdapterClick(holder.bindingAdapterPosition))
        }
    }

    /**
     * The holder keeps no view references, so each bind looks up its views by id.
     */
    class RowHolder(view: View) : RecyclerView.ViewHolder(view)

    private companion object {
        /**
         * View types. TEASER is also used for Empty rows.
         */
        const val TEASER = 0
        const val LABEL = 1
        const val RETRY = 2
        const val PROMPT = 3
    }
}
