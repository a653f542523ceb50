package puzzlelist

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jaltevio.puzzles.R
import config.ConfigRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import listitems.PuzzleItem

/** What a row of the puzzles tab was tapped for. */
sealed class PuzzleClickEvent {
    object BackClicked : PuzzleClickEvent()
    object SubscribeClicked : PuzzleClickEvent()
    data class LinkClicked(val link: String) : PuzzleClickEvent()
    data class PuzzleClicked(val puzzle: PuzzleItem.Puzzle) : PuzzleClickEvent()
}

/**
 * The puzzles tab's rows: the header (subscribe unless subscribed), the tab's title, one row a puzzle (type 1,
 * one column each) and the footer; taps come out of [clickEvents].
 */
class PuzzlesAdapter(@Suppress("unused") private val configRepository: ConfigRepository) : RecyclerView.Adapter<PuzzlesAdapter.Holder>() {
    private var items: List<PuzzleItem> = emptyList()
    private val clicks = MutableSharedFlow<PuzzleClickEvent>(extraBufferCapacity = 8)

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    fun clickEvents(): Flow<PuzzleClickEvent> = clicks

    fun setItems(items: List<PuzzleItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun itemTypeAt(position: Int): Int = getItemViewType(position)

    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is PuzzleItem.Header -> 0
        is PuzzleItem.Puzzle -> 1
        else -> 2
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(24, 24, 24, 24)
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val context = holder.text.context
        val item = items[position]
        holder.text.text = when (item) {
            is PuzzleItem.Header -> if (item.hasActiveSubscription) "" else context.getString(R.string.puzzles_subscribe)
            PuzzleItem.Banner -> ""
            PuzzleItem.Title -> context.getString(R.string.puzzles_title)
            is PuzzleItem.Puzzle -> if (item.subtitle.isEmpty()) item.title else "${item.title}\n${item.subtitle}"
            PuzzleItem.Footer -> ""
        }
        holder.text.setOnClickListener {
            when (item) {
                is PuzzleItem.Header -> if (!item.hasActiveSubscription) clicks.tryEmit(PuzzleClickEvent.SubscribeClicked)
                is PuzzleItem.Puzzle -> clicks.tryEmit(PuzzleClickEvent.PuzzleClicked(item))
                else -> Unit
            }
        }
    }
}
