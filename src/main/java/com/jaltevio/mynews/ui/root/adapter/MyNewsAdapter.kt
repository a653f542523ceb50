/*
 * Shows the My News chips in a horizontal RecyclerView row through ListAdapter. Lists submitted by
 * setChips or setSelectedChip are diffed with sameChip for identity and data equality for content,
 * so a change of selection rebinds only the chips it touches. Each bind sets a click listener that
 * emits the bound chip on chipClicks.
 */
package com.jaltevio.mynews.ui.root.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jaltevio.mynews.R
import com.jaltevio.mynews.ui.root.adapter.model.MyNewsChipItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/** A tap on a chip of My News. */
sealed class MyNewsChipClickEvent {
    data class ChipClicked(val chip: MyNewsChipItem) : MyNewsChipClickEvent()
}

/** The chips row of My News: one chip each, the selected one marked; taps go out through [chipClicks]. */
class MyNewsAdapter : ListAdapter<MyNewsChipItem, MyNewsAdapter.ChipHolder>(Diff) {
    /**
     * There is no replay, so taps with no collector are lost. The 16-slot buffer lets tryEmit
     * succeed from the click listener without suspending; once 16 emissions are pending, tryEmit
     * returns false and the tap is dropped.
     */
    private val clicks = MutableSharedFlow<MyNewsChipClickEvent>(extraBufferCapacity = 16)

    val chipClicks: Flow<MyNewsChipClickEvent> get() = clicks

    fun setChips(chips: MutableList<MyNewsChipItem>) = submitList(chips)

    /**
     * Marks exactly the chips that sameChip matches and clears the rest. For example, a Topic with
     * key k selects the topic chip with key k, whatever its name. It works on currentList, so on
     * an empty list it changes nothing.
     */
    fun setSelectedChip(chip: MyNewsChipItem) = submitList(currentList.map { it.selected(sameChip(it, chip)) })

    /** Scrolls the row to the selected chip. */
    fun highlightChip(recyclerView: RecyclerView) {
        val position = currentList.indexOfFirst { it.isSelected }
        // indexOfFirst gives -1 when no chip is selected, and then nothing scrolls.
        if (position >= 0) recyclerView.scrollToPosition(position)
    }

    /** The chips lie in a row. */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Keeps any layout manager that was set beforehand, such as one from the layout XML.
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ChipHolder(LayoutInflater.from(parent.context).inflate(R.layout.my_news_chip, parent, false) as TextView)

    override fun onBindViewHolder(holder: ChipHolder, position: Int) {
        val chip = getItem(position)
        holder.view.text = when (chip) {
            is MyNewsChipItem.AllChipItem -> holder.view.context.getString(R.string.my_news_all)
            is MyNewsChipItem.SavedChipItem -> holder.view.context.getString(R.string.my_news_saved)
            is MyNewsChipItem.Topic -> chip.name
        }
        holder.view.isSelected = chip.isSelected
        // The listener captures the chip of this bind, so after a rebind for a new selection it
        // emits the updated copy.
        holder.view.setOnClickListener { clicks.tryEmit(MyNewsChipClickEvent.ChipClicked(chip)) }
    }

    class ChipHolder(val view: TextView) : RecyclerView.ViewHolder(view)

    private object Diff : DiffUtil.ItemCallback<MyNewsChipItem>() {
        override fun areItemsTheSame(oldItem: MyNewsChipItem, newItem: MyNewsChipItem) = sameChip(oldItem, newItem)

        /**
         * Data equality includes isSelected, so toggling selection counts as a content change on
         * the same item.
         */
        override fun areContentsTheSame(oldItem: MyNewsChipItem, newItem: MyNewsChipItem) = oldItem == newItem
    }
}

/**
 * Topic chips match by topicKey alone, ignoring name. All and Saved match any chip of the same
 * class, whatever its isSelected.
 */
private fun sameChip(a: MyNewsChipItem, b: MyNewsChipItem) = when (a) {
    is MyNewsChipItem.Topic -> b is MyNewsChipItem.Topic && a.topicKey == b.topicKey
    else -> a::class == b::class
}
