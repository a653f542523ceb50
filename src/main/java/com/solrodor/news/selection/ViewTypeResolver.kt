package com.solrodor.news.selection

import android.util.SparseBooleanArray
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.solrodor.library.data.data.ArticleUi
import com.solrodor.news.teaser.adapter.TeaserAdapter2
import com.solrodor.news.feed.item.FeedItem
import timber.log.Timber

/**
 * Adapts all the different types of [FeedItem] to selected layouts.
 *
 * Whether an article is shown full-width depends on the items before it, so the result is
 * cached per position ([isFullWidthCached]) and rebuilt with [rebuildCache].
 */
class ViewTypeResolver(
    private val dataSource: TeaserAdapter2.ItemDataSource,
    private val isTablet: Boolean,
    private val orientationQuery: OrientationQuery,
    private val adViewType: Int,
    private val articleViewType: Int
) : TeaserAdapter2 {

    interface OrientationQuery {
        fun isLandscape(): Boolean
    }

    /** true at position where item should be full-width */
    private val positionCache = SparseBooleanArray()

    /**
     * Ads resolve to 9 or 8. Articles resolve to 1 or 4 when ad-sized, otherwise to 2 or 3.
     */
    override fun resolveViewType(teaserItem: FeedItem, position: Int): Int {
        return when (teaserItem) {
            is FeedItem.NativeAdvert -> getNativeAdViewType(teaserItem)
            is FeedItem.Article -> getArticleViewType(position, teaserItem.articleUi)
        }
    }

    override fun viewTypeForItem(teaserItem: FeedItem, position: Int): Int {
        // Reuses the article view type resolution to pick between the ad and the article layout.
        return if (useAdLayout(teaserItem, position)) adViewType else articleViewType
    }

    /**
     * Positions are filled in ascending order, so isAfterOddRun for each position reads entries
     * already cached for the earlier ones. Call this with the current data before resolving views.
     */
    fun rebuildCache(data: List<FeedItem>) {
        Timber.d("Cache cleared")
        positionCache.clear()
        data.forEachIndexed { index, teaserItem ->
            if (teaserItem is FeedItem.Article) {
                isFullWidthCached(teaserItem.articleUi, index)
            } else {
                positionCache.put(index, true) // Don't join items of spanning list
            }
        }
    }

    // 9 for ads with price, store or rating, else 8
    private fun getNativeAdViewType(nativeAdItem: FeedItem.NativeAdvert): Int =
        if (isValidNativeAd(nativeAdItem.nativeAd)) 9 else 8

    /**
     * An ad counts as valid when at least one of price, store or star rating is present.
     */
    private fun isValidNativeAd(ad: UnifiedNativeAd): Boolean = !(ad.price.isNullOrEmpty() && ad.store.isNullOrEmpty() && ad.starRating == null)

    // 1 and 4 are the ad-sized article types (regular and opinion), 2 and 3 the plain ones
    private fun getArticleViewType(position: Int, articleUi: ArticleUi): Int =
        when {
            shouldShowAd(articleUi, position) -> if (articleUi.isOpinionArticle()) 4 else 1
            articleUi.isOpinionArticle() -> if (isTablet) 3 else 3
            else -> if (isTablet) 2 else 2
        }

    /**
     * Decides whether the item uses the ad layout, based on the view type it resolves to.
     * */
    private fun useAdLayout(teaserItem: FeedItem, position: Int): Boolean {
        val isLandscape = orientationQuery.isLandscape()

        return when {
            // Pinned items use the ad layout only on a narrow layout, that is a phone in portrait.
            dataSource.isNativeAd(position) -> isNarrowLayout(isTablet, isLandscape)
            // A phone in landscape never uses the ad layout.
            !isTablet && isLandscape -> false
            else -> try {
                // Only article types 1 and 4 match. Ads resolve to 8 or 9, so they always get the
                // article layout here.
                resolveViewType(teaserItem, position).let { it == 1 || it == 4 }
            } catch (e: Exception) {
                false // fall back to the regular layout
            }
        }

    }

    private fun shouldShowAd(articleUi: ArticleUi, position: Int): Boolean {
        return if (isTablet) {
            // On tablets only the first two positions are ad-sized, whatever the content.
            position == 0 || position == 1
        } else {
            if (orientationQuery.isLandscape()) {
                false
            } else {
                isFullWidthCached(articleUi, position)
            }
        }
    }

    private fun isFullWidthCached(articleUi: ArticleUi, position: Int): Boolean {
        // indexOfKey tells a cached false apart from a missing entry. get() would return false for
        // both.
        return positionCache.indexOfKey(position).let {
            if (it >= 0) {
                positionCache.valueAt(it)
            } else {
                computeFullWidth(articleUi, position).also {
                    positionCache.put(position, it)
                }
            }
        }
    }

    private fun computeFullWidth(articleUi: ArticleUi, position: Int): Boolean {
        // Always first item is full-width
        if (position == 0) {
            return true
        }
        val isLastPosition = position == dataSource.getItemCount() - 1
        val isPreviousPinned = dataSource.isNativeAd(position - 1)
        val isAfterBreak = dataSource.isLeadMedia(position - 1)
        // Position 1 always follows a full-width item, because position 0 is always full-width.
        val isPreviousFullWidth = position == 1 || isAfterBreak || isPreviousPinned
        val isAfterOddRun = isAfterOddRun(position)
        val isNextItemPinned = dataSource.isNativeAd(position + 1)

        // After an even run, a lead-media item, an item before a pinned one, or the last item goes
        // full-width. If it did not, it would be left without a partner.
        return articleUi.isLeadMediaType() && !isAfterOddRun
                || (!isAfterOddRun && isNextItemPinned)
                || (!isAfterOddRun && isLastPosition)
                || (isPreviousFullWidth && isNextItemPinned)
                || isPreviousFullWidth && isLastPosition
    }

    private fun isAfterOddRun(endPosition: Int): Boolean {
        // Counts the items since the last full-width one.
        var oddRun = 0
        // Missing entries read as false, so uncached positions are counted into the run.
        for (index in endPosition - 1 downTo 0) {
            // No increment & break if item "is" full-width
            if (!positionCache.get(index)) {
                oddRun++
            } else {
                break
            }
        }
        // Example: with 0 full-width and positions 1 and 2 not, position 3 sees a run of 2, which
        // is even.
        return oddRun % 2 != 0
    }

    companion object {

        /** true only on a phone in portrait */
        fun isNarrowLayout(isTablet: Boolean, isLandscape: Boolean): Boolean {
            return !isWideLayout(isTablet, isLandscape)
        }

        /**
         * True for a tablet in any orientation, or for a phone in landscape.
         */
        fun isWideLayout(isTablet: Boolean, isLandscape: Boolean): Boolean {
            return !isTablet && isLandscape || isTablet
        }
    }
}
