/*
 * Shows a mixed list of FeedItem rows and converts between an article's index among articles only
 * and its row index in the full list. teaserTypeController picks each row's view type. Advert
 * types get dedicated holders, and the other known types get a TeaserViewHolder2 whose presenter
 * is built from flavorConfig, the comment interactors and timeFormatter. Every holder binds with
 * the shared clicksSubject, so clicks from all rows reach one subject.
 */
package com.solrodor.news.teaser.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.library.FlavorConfig
import com.solrodor.news.feed.item.FeedItem
import com.solrodor.news.topic.teaser.viewholder.AppInstallAdvertViewHolder
import com.solrodor.news.topic.teaser.viewholder.TeaserViewHolder
import com.solrodor.news.topic.teaser.viewholder.TeaserViewHolder2
import com.solrodor.news.topic.teaser.viewholder.WebContentAdvertViewHolder
import com.solrodor.news.ui.view.teaser.CommentingTeaserSource
import com.solrodor.news.ui.view.articleitem.CommentsOnFireInteractor
import com.solrodor.news.ui.view.articleitem.TeaserAdapter.ArticleItemMapperImpl
import com.solrodor.news.ui.view.teaser.TeaserCardFactory
import com.solrodor.news.ui.view.teaser.TeaserPresenter
import com.solrodor.news.utils.timestamps.TimestampFormatter
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

class TeaserAdapter(
    private val timeFormatter: TimestampFormatter,
    private val teaserTypeController: TeaserAdapter2,
    private val clicksSubject: PublishSubject<TeaserClick>,
    private val flavorConfig: FlavorConfig,
    private val commentsCountInteractor: CommentingTeaserSource,
    private val commentsOnFireInteractor: CommentsOnFireInteractor
) : RecyclerView.Adapter<TeaserViewHolder>() {

    /**
     * Backing list for the rows; assigning it does not notify the RecyclerView, so the caller must
     * signal changes after replacing it.
     */
    var items: List<FeedItem> = emptyList()

    fun getItem(position: Int): FeedItem = items[position]

    /**
     * Maps position of article (in the list of teasers) to position of element in the list (this adapter overrides)
     */
    fun mapToAdapterPosition(position: Int): Int {
        // Starts from the article index and adds one for every non-article met before the target
        // article. For example, with items [ad, article, article, ad, article] and position 2, the
        // two ads give 2 + 2 = 4. If the list holds fewer than position + 1 articles, the loop
        // runs to the end and every non-article is added.
        var adapterPosition = position
        var articlesCount = 0
        var i = 0
        val len = items.size
        while (i < len) {
            val item = items[i]
            if (item !is FeedItem.Article) {
                adapterPosition++
            } else {
                articlesCount++
            }
            // The check runs after counting, so non-articles after the target article are never
            // added.
            if (articlesCount == position + 1) {
                break
            }
            i++
        }
        Timber.d("mapToAdapterPosition: %s => %s", position, adapterPosition)
        return adapterPosition
    }

    /**
     * Maps position of element in the list (this adapter overrides) to the position of article (in the list of teasers)
     */
    fun mapToOriginalPosition(position: Int): Int {
        // Subtracts every non-article at indices 0 through position inclusive, so position must be
        // below items.size. With [ad, article, article, ad, article], position 4 gives 4 - 2 = 2.
        // A row that is itself a non-article yields the index of the article before it, or -1 at
        // row 0.
        var originalPosition = position
        var i = 0
        while (i < position + 1) {
            val item = items[i]
            if (item !is FeedItem.Article) {
                originalPosition--
            }
            i++
        }
        Timber.d("mapToOriginalPosition: %s => %s", position, originalPosition)
        return originalPosition
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        val teaser = getItem(position)
        // The controller's result must be one of the companion constants, or
        // createTeaserViewHolder throws when the row is created.
        return teaserTypeController.resolveViewType(teaser, position)
    }

    /**
     * For an empty list the range is 0..-1, so every position is invalid.
     */
    fun isValidPosition(position: Int): Boolean = position in 0..(itemCount - 1)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeaserViewHolder = when (viewType) {
        VIEW_TYPE_WEB_ADVERT -> WebContentAdvertViewHolder(TeaserCardFactory.createContentAdvert(parent))

        VIEW_TYPE_APP_INSTALL_ADVERT -> AppInstallAdvertViewHolder(TeaserCardFactory.createAppInstallAdvert(parent))

        else -> createTeaserViewHolder(viewType, parent)
    }

    private fun createTeaserViewHolder(viewType: Int, parent: ViewGroup): TeaserViewHolder2 {
        val view = when (viewType) {
            VIEW_TYPE_TEASER -> TeaserCardFactory.createLargeTeaser(parent.context)
            VIEW_TYPE_GALLERY_TEASER -> TeaserCardFactory.createSmallTeaser(parent.context)
            VIEW_TYPE_VIDEO_TEASER -> TeaserCardFactory.createSectionTeaser(parent.context)
            VIEW_TYPE_KICKER_TEASER -> TeaserCardFactory.createLargeSectionTeaser(parent.context)
            VIEW_TYPE_HORIZONTAL_GALLERY_TEASER -> TeaserCardFactory.createHorizontalSmallTeaser(parent.context)
            VIEW_TYPE_WEB_TEASER -> TeaserCardFactory.createCollectionTeaser(parent.context)
            else -> throw IllegalArgumentException("Unknown viewType: $viewType")
        }
        // The flavor flags are read for each new holder, so a holder keeps the values in force
        // when it was created.
        val sectionLabelEnabled = flavorConfig.isTeaserSectionEnabled()
        val commentsEnabled = flavorConfig.isCommentsEnabled()
        val onFireInteractor = commentsOnFireInteractor::isCommentsOnFire
        // The third argument is true only for the teaser and kicker types. The same on-fire
        // function reference goes to both the mapper and the presenter.
        val teaserConfig = ArticleItemMapperImpl(
            commentsEnabled,
            sectionLabelEnabled,
            viewType == VIEW_TYPE_TEASER || viewType == VIEW_TYPE_KICKER_TEASER,
            timeFormatter,
            onFireInteractor
        )
        val presenter = TeaserPresenter(view, teaserConfig, commentsCountInteractor, commentsEnabled, onFireInteractor)
        return TeaserViewHolder2(view, presenter)
    }

    override fun onBindViewHolder(holder: TeaserViewHolder, position: Int) {
        // An empty payload list sends full binds through the payload overload, so holders see a
        // single bind path.
        onBindViewHolder(holder, position, mutableListOf())
    }

    override fun onBindViewHolder(holder: TeaserViewHolder, position: Int, payloads: MutableList<Any>) {
        holder.bind(getItem(position), position, payloads, clicksSubject)
    }

    companion object {
        private const val VIEW_TYPE_TEASER = 1
        private const val VIEW_TYPE_GALLERY_TEASER = 2
        private const val VIEW_TYPE_VIDEO_TEASER = 3
        private const val VIEW_TYPE_KICKER_TEASER = 4
        private const val VIEW_TYPE_HORIZONTAL_GALLERY_TEASER = 5
        private const val VIEW_TYPE_WEB_TEASER = 7
        private const val VIEW_TYPE_WEB_ADVERT = 8
        private const val VIEW_TYPE_APP_INSTALL_ADVERT = 9
    }
}
