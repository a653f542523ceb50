/*
 * Adapter that keeps its own mutable copy of the topics and reports row taps as ClickResult values
 * on a shared flow. submitList replaces the copy and redraws every row. moveItem reorders the copy
 * only and sends no change notification of its own. Each bind sets the row's text and replaces its
 * three listeners, capturing that row's topic key or holder.
 */
package com.jaltevio.edit.ui.manage.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jaltevio.domain.model.Topic
import com.jaltevio.edit.R
import com.jaltevio.edit.ui.manage.ClickResult
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * The followed topics, a row each: a tap on the title opens the topic, the remove button removes it, and a press
 * on the drag handle starts moving it ([clickResults]).
 */
class ManageTopicsAdapter : RecyclerView.Adapter<ManageTopicsAdapter.TopicViewHolder>() {
    var items: MutableList<Topic> = mutableListOf()
    val currentList: List<Topic> get() = items
    /**
     * With replay 0 and extraBufferCapacity 16, tryEmit never suspends. Up to 16 clicks can wait
     * for slow collectors; once the buffer is full tryEmit returns false and that click is lost,
     * and with no collector at all the click is simply dropped.
     */
    private val clicks = MutableSharedFlow<ClickResult>(extraBufferCapacity = 16)
    val clickResults: SharedFlow<ClickResult> = clicks

    @SuppressLint("NotifyDataSetChanged")
    fun submitList(topics: List<Topic>) {
        // The list is copied so that moveItem never mutates the caller's list.
        items = topics.toMutableList()
        notifyDataSetChanged()
    }

    fun moveItem(from: Int, to: Int) {
        // For items [A, B, C], moveItem(0, 2) removes A to give [B, C], then inserts it at index
        // 2, giving [B, C, A].
        items.add(to, items.removeAt(from))
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TopicViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_manage_topic, parent, false))

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: TopicViewHolder, position: Int) {
        val topic = items[position]
        holder.title.text = topic.name
        // The key is captured at bind time; rebinding the holder replaces both listeners with ones
        // for the new topic.
        holder.title.setOnClickListener { clicks.tryEmit(ClickResult.Edit(topic.key)) }
        holder.delete.setOnClickListener { clicks.tryEmit(ClickResult.Delete(topic.key)) }
        // Only ACTION_DOWN emits Drag, so each press on the handle sends one Drag. Returning false
        // leaves the touch unconsumed, so the view's other touch handling still runs.
        holder.drag.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) clicks.tryEmit(ClickResult.Drag(holder))
            false
        }
    }

    class TopicViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tvManageTopicTitle)
        val delete: View = view.findViewById(R.id.btnManageTopicDelete)
        val drag: View = view.findViewById(R.id.ivManageTopicDrag)
    }
}
