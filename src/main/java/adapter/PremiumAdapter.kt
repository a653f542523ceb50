/*
 * Lists the premium tab's rows and turns taps on them into events. [submit] replaces the whole
 * list and redraws it. Each holder clears its views and listeners before it binds one row, then
 * shows only what that row needs. Taps go out through [clicks] as a Subscribe, a Content or a
 * Login event. A content row asks to subscribe until the reader is subscribed, then opens its
 * content, and the grid asks [spanTypeAt] how wide each position is.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jaltevio.domain.util.SubscriptionTrigger
import com.jaltevio.premium.R
import extensions.hide
import extensions.show
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import model.PremiumItem

/** What a tap on the premium tab asks for. */
sealed class PremiumClickEvent {
    /**
     * Where the subscribe request came from: the header and the footer send PREMIUM, a content row
     * sends its own trigger.
     */
    data class Subscribe(val location: SubscriptionTrigger) : PremiumClickEvent()
    /**
     * Carries a content row's destination, topic name and topic address; it is sent only for a
     * subscribed reader.
     */
    data class Content(val premiumDestination: String, val premiumTopicName: String, val topicUrl: String) : PremiumClickEvent()
    data object Login : PremiumClickEvent()
}

/** The premium tab's rows; features take one column of the grid ([spanTypeAt] 1), every other row the whole width. */
class PremiumAdapter : RecyclerView.Adapter<PremiumAdapter.ItemHolder>() {
    private var items: List<PremiumItem> = emptyList()
    /**
     * With no collector a tap is dropped; with a slow collector one pending tap is held, and a
     * further tryEmit fails, so that tap is lost.
     */
    private val clickFlow = MutableSharedFlow<PremiumClickEvent>(extraBufferCapacity = 1)

    val clicks: SharedFlow<PremiumClickEvent> = clickFlow

    /**
     * Keeps the caller's list itself and redraws every row, with no diff of old against new.
     */
    fun submit(list: List<PremiumItem>) {
        items = list
        notifyDataSetChanged()
    }

    /**
     * 1 for a feature and 0 for any other row; a position past the end, as on an empty list, also
     * gives 0.
     */
    fun spanTypeAt(position: Int): Int = if (items.getOrNull(position) is PremiumItem.Feature) 1 else 0

    override fun getItemCount() = items.size

    /**
     * All row types share one layout, and bind shows only the views a row uses.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_premium, parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) = holder.bind(items[position])

    inner class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.tvTitle)
        private val text: TextView = view.findViewById(R.id.tvText)
        private val button: Button = view.findViewById(R.id.btnAction)

        fun bind(item: PremiumItem) {
            val context = itemView.context
            // Holders are reused, so the icon, the visibility of all three views and both click
            // listeners are reset first; without this a row could keep the previous row's icon or
            // tap.
            title.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            listOf(title, text, button).forEach { it.hide() }
            itemView.setOnClickListener(null)
            text.setOnClickListener(null)
            when (item) {
                is PremiumItem.Header -> {
                    show(title, context.getString(item.headerText))
                    show(text, context.getString(item.headerSubtext))
                    // The subscribe button appears only for a reader not yet subscribed.
                    if (!item.isSubscribed) action(context.getString(R.string.premium_subscribe), PremiumClickEvent.Subscribe(SubscriptionTrigger.PREMIUM))
                }
                is PremiumItem.Label -> show(title, context.getString(item.text))
                is PremiumItem.ContentItem -> {
                    // A titleRes of 0 means no string resource, so the topic name becomes the
                    // title.
                    show(title, if (item.titleRes != 0) context.getString(item.titleRes) else item.premiumTopicName)
                    title.setCompoundDrawablesRelativeWithIntrinsicBounds(item.drawableRes, 0, 0, 0)
                    show(text, context.getString(item.textRes))
                    // The event is chosen at bind time, so a change of subscription shows only
                    // once the row is bound again, for example after submit.
                    val click = if (item.isSubscribed) {
                        PremiumClickEvent.Content(item.premiumDestination, item.premiumTopicName, item.topicUrl)
                    } else {
                        PremiumClickEvent.Subscribe(item.subscriptionTrigger)
                    }
                    itemView.setOnClickListener { clickFlow.tryEmit(click) }
                }
                is PremiumItem.Feature -> {
                    show(title, context.getString(item.titleRes))
                    // A feature's icon sits above its title rather than at its start.
                    title.setCompoundDrawablesRelativeWithIntrinsicBounds(0, item.iconRes, 0, 0)
                    show(text, context.getString(item.descriptionRes))
                }
                is PremiumItem.Footer -> if (item.isSubscribed) {
                    // The subscription type is the footer string's format argument.
                    show(text, context.getString(R.string.premium_footer_subscribed, item.subscriptionType))
                } else {
                    show(text, context.getString(R.string.premium_footer_login))
                    // Only the footer text of a reader who is not subscribed takes taps, and those
                    // ask to log in.
                    text.setOnClickListener { clickFlow.tryEmit(PremiumClickEvent.Login) }
                    action(context.getString(R.string.premium_subscribe), PremiumClickEvent.Subscribe(SubscriptionTrigger.PREMIUM))
                }
                // Nothing to show; every view stays hidden from the reset above.
                PremiumItem.Divider, PremiumItem.Spacer -> Unit
            }
        }

        // Sets the text and makes the view visible, since bind hid it beforehand.
        private fun show(view: TextView, value: String) {
            view.text = value
            view.show()
        }

        // Shows the button with its label and makes a tap emit the given event.
        private fun action(label: String, click: PremiumClickEvent) {
            show(button, label)
            button.setOnClickListener { clickFlow.tryEmit(click) }
        }
    }
}
