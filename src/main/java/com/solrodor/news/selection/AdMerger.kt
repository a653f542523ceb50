package com.solrodor.news.selection

import com.solrodor.news.feed.item.FeedItem
import timber.log.Timber

object AdMerger {

    /**
     * Calculates how many ad slots do we have given the position of the first ad, interval
     * between subsequent ads and the total number of items in the adapter.
     */
    @JvmStatic
    fun countAdSlots(adFirstPosition: Int, adInterval: Int, itemCount: Int): Int {
        // Zero slots when adFirstPosition is zero or negative, which matches mergeAds merging
        // nothing then.
        var countAdSlots = 0
        if (adFirstPosition > 0) {
            countAdSlots = if (adInterval > 0) {
                // Example: first position 3, interval 5, 20 items leaves 17, so 17 / 5 + 1 = 4
                // slots.
                val itemCountWithoutFirstAdOccurrence = itemCount - adFirstPosition
                when {
                    itemCountWithoutFirstAdOccurrence < 0 -> 0
                    itemCountWithoutFirstAdOccurrence == 0 -> 1
                    else -> itemCountWithoutFirstAdOccurrence / adInterval + 1
                }
            } else {
                // A zero or negative interval leaves only the first slot.
                1
            }
        }
        return countAdSlots
    }

    /**
     * Merges ads/articles list into one taking into account positions for the first ad to occur
     * and an interval between ads. Key notes:
     * - if adInterval is zero or negative only ad at [adFirstPosition] is added (if any)
     * - if [adFirstPosition] is greater than size of feed, it is ignored
     */
    fun mergeAds(
        teaserItems: List<FeedItem>,
        nativeAds: List<FeedItem>,
        adFirstPosition: Int,
        adInterval: Int
    ): List<FeedItem> {
        if (nativeAds.isEmpty()) {
            Timber.d("mergeAdsAndArticles, empty ads.")
            return teaserItems
        }

        // The input list is copied and never modified. adIndex is zero-based, while
        // adFirstPosition counts from 1.
        val resultList = ArrayList(teaserItems)
        var adIndex = adFirstPosition - 1
        // Each inserted ad shifts later items by one, so the step is the interval plus the ad
        // itself.
        val indexIncrement = adInterval + 1
        // No valid first ad position, so nothing is merged.
        if (adIndex < 0) {
            return teaserItems
        }
        if (adInterval <= 0) {
            if (adIndex <= resultList.size) {
                resultList.add(adIndex, nativeAds.first())
            }
            return resultList
        }

        nativeAds.forEach {
            // An index equal to the size appends to the list. Ads whose index lies beyond the end
            // are skipped.
            if (adIndex <= resultList.size) {
                resultList.add(adIndex, it)
                adIndex += indexIncrement
            }
        }
        Timber.d("mergeAdsAndArticles result: %s", resultList)
        return resultList
    }
}
