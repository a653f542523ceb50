/*
 * Wraps an adapter so its rows fade in. FadeInAnimationAdapter hands creation, binding, counts and
 * view types to the wrapped adapter, then fades each bound row from transparent to opaque.
 * Observers are registered on the wrapped adapter too, so that adapter's change notices reach the
 * list. TeaserDecorator wraps one such adapter, sets its duration and interpolator, and draws no
 * fade of its own.
 */
package animation

import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.RecyclerView

/** Shows [adapter]'s rows as they are, each fading in when it is bound. */
open class FadeInAnimationAdapter(
    private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Milliseconds of each fade. It is read at every bind, so a change applies to rows bound after
     * it.
     */
    var duration: Long = 300
    var interpolator: Interpolator = LinearInterpolator()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = adapter.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        adapter.onBindViewHolder(holder, position)
        // Runs after binding, so a row restarts from alpha 0 each time it is bound, even when an
        // already visible row is bound again.
        animate(holder.itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        adapter.onBindViewHolder(holder, position, payloads)
        animate(holder.itemView)
    }

    protected open fun animate(view: View) {
        view.alpha = 0f
        view.animate().alpha(1f).setDuration(duration).setInterpolator(interpolator).start()
    }

    override fun getItemCount() = adapter.itemCount

    override fun getItemViewType(position: Int) = adapter.getItemViewType(position)

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) = adapter.onViewRecycled(holder)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) = adapter.onAttachedToRecyclerView(recyclerView)

    /**
     * Registering on both adapters lets a notify from the wrapped adapter reach the RecyclerView
     * directly.
     */
    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        super.registerAdapterDataObserver(observer)
        adapter.registerAdapterDataObserver(observer)
    }

    override fun unregisterAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        super.unregisterAdapterDataObserver(observer)
        adapter.unregisterAdapterDataObserver(observer)
    }
}

/** The latest news' list around its fading rows ([fadeIn]): how long and how they fade. */
class TeaserDecorator(private val fadeIn: FadeInAnimationAdapter) : FadeInAnimationAdapter(fadeIn) {
    /** The large teaser's scroll offset and the date format: this list has neither parallax nor a header date. */
    fun scrollOffset(offset: Int) = Unit

    fun formatter(format: Int) = Unit

    fun animTime(millis: Int) {
        // Sets the timing on the wrapped adapter, because that adapter draws the fade.
        fadeIn.duration = millis.toLong()
    }

    fun interpolator(interpolator: Interpolator) {
        fadeIn.interpolator = interpolator
    }

    /**
     * Left empty so a row fades once, through the wrapped adapter, not twice.
     */
    override fun animate(view: View) = Unit
}
