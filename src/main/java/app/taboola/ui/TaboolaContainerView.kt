package app.taboola.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.gridlayout.widget.GridLayout
import app.taboola.R
import com.jaltevio.taboola.data.TaboolaRecommendation

/**
 * Grid of recommendation cards with a fixed set of four children, built once at construction.
 */
class TaboolaContainerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val cardsGridLayout by lazy {
        findViewById<GridLayout>(R.id.taboola_cards_container)
    }

    interface ContainerClickLinkListener {
        fun onLinkClick(path: String?)
    }

    /**
     * Forwards card clicks to the container listener; clicks are dropped while no listener has
     * been set.
     */
    private val cardClickListener = object: TaboolaCardView.ClickLinkListener {
        override fun onLinkClick(linkUrl: String) {
            clickLinkListener?.onLinkClick(linkUrl)
        }
    }

    private var clickLinkListener: ContainerClickLinkListener? = null

    init {
        initView()
    }

    private fun addCardView() {
        val taboolaCardView = TaboolaCardView(context, cardClickListener)
        val params = GridLayout.LayoutParams(
                GridLayout.spec(GridLayout.UNDEFINED, 1f),
                GridLayout.spec(GridLayout.UNDEFINED, 1f)
        )
        // Width 0 will make GridLayout use all the space available, based on weight.
        params.width = 0
        taboolaCardView.layoutParams = params
        cardsGridLayout.addView(taboolaCardView)
    }

    private fun addCards() {
        val maxCards = 4  // Represents the number of items the container should display.
        for (i in 0 until maxCards) {
            addCardView()
        }
    }

    private fun initView() {
        layoutParams =
                LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                )
        setBackgroundColor(ContextCompat.getColor(context, R.color.taboola_container_background))
        ViewGroup.inflate(context, R.layout.taboola_cards_container, this)
        // The column and row counts come from resources, so the grid shape can differ per
        // configuration while the card count stays four.
        configureGrid(resources.getInteger(R.integer.taboola_cards_columns), resources.getInteger(R.integer.taboola_cards_rows))
        addCards()
    }

    // Configures the grid and order of the components inside.
    private fun configureGrid(columns: Int, rows: Int) {
        cardsGridLayout.setUseDefaultMargins(true)
        cardsGridLayout.columnCount = columns
        cardsGridLayout.rowCount = rows
    }

    fun hide() {
        visibility = View.GONE
        // A zero size keeps the hidden container from taking space; show restores visibility and
        // the original size. The parent's own params object is kept (a RecyclerView casts it).
        layoutParams = layoutParams.also { it.width = 0; it.height = 0 }
    }

    fun show() {
        visibility = View.VISIBLE
        layoutParams = layoutParams.also {
            it.width = LayoutParams.MATCH_PARENT
            it.height = LayoutParams.WRAP_CONTENT
        }
    }

    fun setClickLinkListener(taboolaClickListener: ContainerClickLinkListener) {
        this.clickLinkListener = taboolaClickListener
    }

    fun bindRecommendations(recommendations: List<TaboolaRecommendation>) {
        // No recommendations? We stop here.
        if (recommendations.isEmpty()) {
            hide()
            return
        }

        // Gets the card views inside the grid one by one and populates them with the recommendations,
        // in the order they appear inside the grid.
        // Cards without a matching recommendation are hidden.
        val recommendationsCount = recommendations.size
        // This loop is bound to the four cards added in addCards; the two counts must change
        // together or getChildAt returns null and the cast fails. Recommendations past the fourth
        // are ignored, so with 6 items cards 0 to 3 are filled, and with 2 items cards 2 and 3 are
        // hidden.
        for (index in 0 until 4) {
            val taboolaCard = cardsGridLayout.getChildAt(index) as TaboolaCardView

            if (index < recommendationsCount) {
                taboolaCard.bind(recommendations[index])
                taboolaCard.show()
            } else {
                // If we don't have a recommendation for this card, we simply hide it.
                taboolaCard.hide()
            }
        }

        show()
    }
}
