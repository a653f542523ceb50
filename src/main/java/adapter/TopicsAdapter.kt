/*
 * Shows the add-topics list and reports taps on it. setTopics and filterTopics both replace the
 * list and redraw every row. Each bound row emits a Clicked for its own topic on the shared flow.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jaltevio.edit.R
import com.jaltevio.edit.ui.add.EditItem
import com.jaltevio.edit.ui.add.TopicClickResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/** The add-topics list: a row per topic; a tap on one is a [TopicClickResult.Clicked] of [clickFlow]. */
class TopicsAdapter : RecyclerView.Adapter<TopicsAdapter.TopicViewHolder>() {
    private var items: List<EditItem> = emptyList()
    /**
     * Up to 16 taps wait for a slow collector; beyond that tryEmit fails and the tap is dropped,
     * and with no collector taps are not kept.
     */
    private val clicks = MutableSharedFlow<TopicClickResult>(extraBufferCapacity = 16)

    fun clickFlow(): Flow<TopicClickResult> = clicks

    fun setTopics(topics: List<EditItem>) = show(topics)

    fun filterTopics(topics: List<EditItem>) = show(topics)

    @android.annotation.SuppressLint("NotifyDataSetChanged")
    private fun show(topics: List<EditItem>) {
        items = topics
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TopicViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_add_topic, parent, false) as TextView,
    )

    override fun onBindViewHolder(holder: TopicViewHolder, position: Int) {
        val item = items[position]
        // The cast throws for any item that is not an EditItem.Topic.
        holder.title.text = (item as EditItem.Topic).title
        holder.title.setOnClickListener { clicks.tryEmit(TopicClickResult.Clicked(item)) }
    }

    class TopicViewHolder(val title: TextView) : RecyclerView.ViewHolder(title)
}
