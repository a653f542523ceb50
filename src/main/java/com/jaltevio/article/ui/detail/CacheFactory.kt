/*
 * Gives ViewCache a Guava cache of ContentView by Content that destroys views as they leave it,
 * and reports a size of 3.
 */
package com.jaltevio.article.ui.detail

import cache.ViewCache
import com.google.common.cache.Cache
import com.google.common.cache.CacheBuilder
import com.google.common.cache.RemovalCause
import com.google.common.cache.RemovalNotification
import com.jaltevio.domain.model.content.Content
import contentview.ContentView

class CacheFactory internal constructor() : ViewCache.CacheSpec<ContentView> {
    private val removalListener: (RemovalNotification<Content, ContentView>) -> Unit = { notification ->
        if (notification.cause != RemovalCause.REPLACED) {
            notification.value?.destroy()
        }
    }

    override val size: Int
        get() = 3

    override fun create(): Cache<Content, ContentView> =
        CacheBuilder.newBuilder()
            .removalListener(removalListener)
            .build()
}
