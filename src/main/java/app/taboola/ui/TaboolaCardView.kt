/*
 * Shows one recommendation as a card. Construction applies fixed margins, inflates the card layout
 * into the card itself and installs a click handler. bind later fills in the description, branding
 * and thumbnail and records the recommendation's url. A click forwards that url to the
 * ClickLinkListener given at construction. The three child views are looked up lazily, so they
 * resolve only after initView has inflated the layout.
 */
package app.taboola.ui

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.glide.GlideApp
import app.util.CollectionUtils
import app.taboola.R
import com.jaltevio.taboola.data.TaboolaRecommendation

class TaboolaCardView  constructor(
        context: Context,
        private val clickLinkListener: ClickLinkListener
) : CardView(context) {

    interface ClickLinkListener {
        fun onLinkClick(path: String)
    }

    /**
     * First accessed in bind, after initView has already inflated the layout, so findViewById
     * finds the child by then.
     */
    private val imageView by lazy {
        findViewById<ImageView>(R.id.taboola_image)
    }

    private val descriptionTextView by lazy {
        findViewById<TextView>(R.id.taboola_description)
    }

    private val brandingTextView by lazy {
        findViewById<TextView>(R.id.taboola_branding)
    }

    private lateinit var placeholderDrawable: Drawable
    private lateinit var recommendationUrl: String

    init {
        initView()
    }

    private fun initView() {
        applyMargins()

        // Passing this as root attaches the inflated views as children of the card, which the lazy
        // lookups above depend on.
        LayoutInflater.from(context).inflate(R.layout.taboola_card_view, this)

        // Built once per card and reused as the Glide placeholder on every bind.
        placeholderDrawable = ColorDrawable(ContextCompat.getColor(context, R.color.placeholder_color))

        // Clicking before bind does nothing, because recommendationUrl is lateinit and still unassigned.
        setOnClickListener {
            if (::recommendationUrl.isInitialized) {
                dispatchClick(recommendationUrl)
            }
        }
    }

    private fun applyMargins() {
        // Fills the parent in both directions, with equal small gaps at the sides and bottom and a
        // separate dimension for the top margin; a parent may still replace these params after
        // construction.
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        val gapMargin = resources.getDimensionPixelSize(R.dimen.trinity_mirror_gap_small)
        layoutParams.setMargins(
                gapMargin,
                resources.getDimensionPixelSize(R.dimen.article_footer_taboola_view_margin_top),
                gapMargin,
                gapMargin
        )
        setLayoutParams(layoutParams)
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }

    private fun dispatchClick(url: String) {
        clickLinkListener.onLinkClick(url)
    }

    private fun getThumbnailUrl(recommendation: TaboolaRecommendation): String? {
        // Only the first thumbnail is used; an empty thumbnail list yields null, and that null is
        // what bind hands to Glide.
        return if (CollectionUtils.isEmpty(recommendation.thumbnail)) {
            null
        } else {
            recommendation.thumbnail[0].url
        }
    }

    /**
     * May be called again to rebind the card; each call replaces the url the click handler sends
     * and starts a new image load into the same ImageView.
     */
    fun bind(recommendation: TaboolaRecommendation) {
        recommendationUrl = recommendation.url
        descriptionTextView.text = recommendation.name
        brandingTextView.text = recommendation.branding
        val request = GlideApp.with(context)
                .load(getThumbnailUrl(recommendation))
        request.placeholder(placeholderDrawable)
        request.into(imageView)

    }
}
