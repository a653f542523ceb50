package com.solrodor.news.selection

import com.solrodor.news.feed.item.FeedItem
import io.reactivex.Observable

/**
 * Loads advert items for a teaser list.
 */
interface TeaserListAdvertLoader {

    fun getAdverts(): Observable<List<FeedItem>>

    /**
     * Releases the native ads this loader has loaded.
     */
    fun destroy()
}
