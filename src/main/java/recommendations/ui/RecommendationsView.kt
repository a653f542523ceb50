/*
 * Shows recommended articles as a grid of teaser cards whose data comes from the repository in
 * RecommendationsInitializer.config. loadRecommendations fetches, records analytics, moves to the
 * main thread and passes the list to createRecommendations. That method fills the grid with at
 * most rows times columns cards. Errors, empty lists and a null article id collapse the view. The
 * pending subscription lives in disposables and is dropped on detach, while inFlightArticleId
 * keeps an unfinished request so it can be retried on reattach.
 */
package recommendations.ui

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.gridlayout.widget.GridLayout
import app.recommendations.DimenValues
import app.recommendations.RecommendationsAnalytics
import app.recommendations.RecommendationsInitializer
import app.recommendations.NavigationTarget
import app.recommendations.ViewIds
import app.teaser.TeaserCardView
import app.teaser.TeaserCards
import app.util.SchedulerProvider
import app.util.ContextUtils
import io.reactivex.disposables.CompositeDisposable
import recommendations.data.Recommendation
import recommendations.data.RecommendationsRepository
import timber.log.Timber

class RecommendationsView(context: Context) : LinearLayout(context) {

    private val recommendationsContainer: GridLayout by lazy { findViewById<GridLayout>(ViewIds.recommendations_container) }

    private val recommendationsLoadingPrograssBar: ProgressBar by lazy {
        findViewById<ProgressBar>(ViewIds.recommendations_loading_progressbar)
    }

    private val columns: Int by lazy { resources.getInteger(DimenValues.article_recommendations_columns) }
    private val rows: Int by lazy { resources.getInteger(DimenValues.article_recommendations_rows) }
    /**
     * Upper limit on the number of cards; for example, 2 rows and 3 columns allow 6, and any
     * further recommendations are dropped.
     */
    private val maximumAllowedRecommendations: Int by lazy { rows * columns }

    /**
     * These are resolved on first use, so RecommendationsInitializer.config must be set before the
     * first load.
     */
    private val repository: RecommendationsRepository by lazy { RecommendationsInitializer.config.repository }
    private val schedulerProvider: SchedulerProvider by lazy { RecommendationsInitializer.config.schedulerProvider }
    /**
     * The activity lookup is forced non-null; openUrl checks isUnavailable before first touching
     * this.
     */
    private val navigation: NavigationTarget by lazy { RecommendationsInitializer.config.navigationProvider.invoke(ContextUtils.getActivity(this)!!) }
    private val analytics: RecommendationsAnalytics by lazy { RecommendationsInitializer.config.analytics }

    private val viewModelMapper by lazy { RecommendationMapper.DefaultRecommendationMapper() }
    private val disposables = CompositeDisposable()
    /**
     * Holds the article id of a request that has not emitted yet; it is nulled on success or error
     * but kept when the request is disposed.
     */
    private var inFlightArticleId: String? = null

    init {
        orientation = VERTICAL
        layoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        LayoutInflater.from(context).inflate(R.layout.recommendations_layout, this, true)
        setBackgroundColor(ContextCompat.getColor(context, R.color.article_detail_footer_background))

        configureGrid()
    }

    private fun createLayoutParams(): GridLayout.LayoutParams {
        return GridLayout.LayoutParams().apply {
            // An undefined start index with weight 1 on each axis lets GridLayout auto-place cells
            // and share the space evenly.
            rowSpec = GridLayout.spec(Integer.MIN_VALUE, 1, 1f)
            columnSpec = GridLayout.spec(Integer.MIN_VALUE, 1, 1f)
            setGravity(Gravity.FILL_HORIZONTAL)
        }
    }

    private fun configureGrid() {
        recommendationsContainer.useDefaultMargins = true
        recommendationsContainer.columnCount = columns
        recommendationsContainer.rowCount = rows
    }

    private fun hide() {
        visibility = GONE
        layoutParams.height = 0
        layoutParams.width = 0
    }

    private val isUnavailable: Boolean
        get() {
            val activity = ContextUtils.getActivity(this)
            return (activity == null || activity.isFinishing
                    || activity.isDestroyed)
        }

    fun loadRecommendations(articleId: String?) {
        if (articleId == null) {
            hide()
        } else {
            // Disposes any earlier request, so a late result for a previous article cannot fill
            // the grid.
            disposables.clear()

            // Analytics runs before observeOn, on the repository's emitting thread, and the
            // in-flight marker is cleared on the main thread.
            val single = repository.fetchRecommendations(articleId)
                .doOnSuccess(this::trackAnalytics)
                .observeOn(schedulerProvider.mainThread())
                .doOnEvent { _, _ -> inFlightArticleId = null }

            // This is set before subscribing, so a Single that emits synchronously still clears it
            // through doOnEvent.
            inFlightArticleId = articleId
            disposables.add(single.subscribe(this::createRecommendations, this::handleError))
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Detaching clears disposables, so an empty container plus a remembered id means the
        // request was cut off; it is restarted here.
        if (disposables.size() == 0) inFlightArticleId?.let { loadRecommendations(it) }
    }

    override fun onDetachedFromWindow() {
        disposables.clear()
        super.onDetachedFromWindow()
    }

    private fun trackAnalytics(recommendations: List<Recommendation>) {
        RecommendationsInitializer.config.analytics.onRecommendationsShown()
    }

    private fun openUrl(url: String) {
        // Skips navigation and analytics once the host activity is gone, finishing or destroyed.
        if (isUnavailable) return

        val articleId = RecommendationsInitializer.config.articleIdMapper.invoke(url)
        navigation.onItemSelected(articleId)
        analytics.onArticleSelected(articleId)
    }

    private fun handleError(error: Throwable) {
        hide()
        Timber.e(error)
    }

    private fun createRecommendations(recommendations: List<Recommendation>) {
        // Results that arrive after the activity has finished are ignored and not added to the
        // grid.
        if (isUnavailable) return
        if (recommendations.isEmpty()) {
            hide()
            return
        }

        // Removes the cards from an earlier load so that reloads do not stack up.
        recommendationsContainer.removeAllViews()
        recommendationsLoadingPrograssBar.visibility = GONE

        val views = recommendations
            .take(maximumAllowedRecommendations)
            .map { createRecommendationView(it) }

        views.forEach { recommendationsContainer.addView(it, createLayoutParams()) }
    }

    private fun createRecommendationView(recommendation: Recommendation): TeaserCardView {
        return TeaserCardView(context, TeaserCards.smallCardInverted).apply {
            onDataLoaded(viewModelMapper.map(recommendation))
            // A click maps the card's url to an article id through the configured mapper.
            setOnClickListener { openUrl(recommendation.url) }
        }
    }
}
