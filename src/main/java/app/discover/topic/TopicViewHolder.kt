/*
 * Binds a topic item to a row with a name, an icon glyph and a toggle, and turns clicks into
 * TopicAction streams. bind stores the item in the row's tag, and both click streams read it back
 * from there, so bind must run before any click is handled. Toggle clicks flip the item's
 * selection, disable the toggle for 500 ms and emit ToggleTopic, while row clicks emit OpenTopic.
 * Both streams pass the first click and drop later ones within 500 ms.
 */
package app.discover.topic

import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.util.CommonUtils
import app.util.RxUtils
import app.util.ContextUtils

import com.jakewharton.rxbinding3.view.clicks

import com.rbelchior.tmbutton.TMButton

import discover.ui.R
import discover.data.DiscoverItem.DiscoverTopicItem
import discover.data.TopicAction
import discover.data.TopicAction.OpenTopic
import discover.data.TopicAction.ToggleTopic

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class TopicViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Keeps the pending re-enable timer so that a later click can cancel it.
     */
    private var enableDisposable: Disposable? = null

    private val topicName by lazy { itemView.findViewById<View>(R.id.discover_topic_name) as TextView }
    private val topicIcon by lazy { itemView.findViewById<View>(R.id.discover_topic_icon) as TextView }
    private val selectTopicCheckbox by lazy { itemView.findViewById<View>(R.id.discover_topic_toggle) as TMButton }

    init {
        // Deferred with post because the toggle has no laid-out bounds while the holder is still
        // being constructed.
        itemView.post {
            // enlarge the tap area of the topic toggle
            itemView.touchDelegate = ContextUtils.createTouchDelegate(
                selectTopicCheckbox, touchPadding
            )
        }
    }

    /**
     * Completes on the main thread 500 ms after subscription, the same span as the click throttle.
     */
    private fun createEnableDelay() =
        Completable
            .complete()
            .delay(500L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())

    // disables the toggle and enables it again after a delay, unless the activity is finishing
    private fun restartEnableTimer() {
        // Cancelling the earlier timer means only the latest click re-enables the toggle, so
        // repeated clicks extend the disabled period.
        RxUtils.dispose(enableDisposable)

        enableDisposable = createEnableDelay()
            .doOnSubscribe { selectTopicCheckbox.isEnabled = false }
            .subscribe {
                val activity = ContextUtils.getActivity(itemView)!!
                if (!activity.isFinishing) selectTopicCheckbox.isEnabled = true
            }
    }

    fun selectTopicClicks(): Observable<TopicAction> {
        return selectTopicCheckbox
            .clicks()
            .doOnNext { restartEnableTimer() }
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .map<TopicAction> { toggleTopic(itemView) }
    }

    fun itemClicks(): Observable<TopicAction> {
        return itemView
            .clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .map<TopicAction> { OpenTopic(getTopicFromTag(itemView)) }
    }

    /**
     * Mutates the tagged item in place, so every holder of that object sees the flipped state; for
     * example, false becomes true, and ToggleTopic carries that same item.
     */
    private fun toggleTopic(view: View): ToggleTopic {
        val topic = getTopicFromTag(view)
        topic.isSelected = ! topic.isSelected
        return ToggleTopic(topic)
    }

    fun bind(topic: DiscoverTopicItem) {
        itemView.tag = topic
        topicName  .text = topic.topicName
        topicIcon  .text = resolveIcon(topic.icon)

        selectTopicCheckbox.a(topic.isSelected, false)
    }

    private fun resolveIcon(iconUnicode: String): String {
        val defaultIcon = itemView.context.getString(R.string.sections_icon) // placeholder icon
        // An empty value falls back to the string resource, and any other value is parsed as a
        // hexadecimal code.
        return if (TextUtils.isEmpty(iconUnicode))
            defaultIcon
        else
            decodeUnicodeEscape(iconUnicode)
    }

    private fun getTopicFromTag(view: View) = view.tag as DiscoverTopicItem

    companion object {
        /**
         * Computed once and shared by all holders: 16 dp left and right, 8 dp top and bottom.
         */
        val touchPadding = run {
            val hor = CommonUtils.dpToPx(16).toInt()
            val ver = CommonUtils.dpToPx( 8).toInt()
            Rect(hor, ver, hor, ver)
        }

        fun decodeUnicodeEscape(rawUnicode: String): String {
            // Parses the value as hexadecimal, so "41" gives 65, which becomes "A". Only the low
            // 16 bits reach the char, and non-hex input throws NumberFormatException.
            val code = rawUnicode.toLong(16)
            return code.toInt().toChar().toString()
        }
    }
}
