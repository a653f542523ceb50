package com.solrodor.news.selection

import com.solrodor.news.ui.topic.fragment.adapter.model.TeaserItem
import io.reactivex.Observable

/**
 * Loads advert items for a teaser list.
 */
interface TeaserListAdvertLoader {

    fun getAdverts(): Observable<List<TeaserItem>>

    /**
     * Releases the native ads this loader has loaded.
     */
    fun destroy()
}
