/*
 * Ignores the content of each article event, waits half a second, then asks the saved-articles
 * fragment to send a refresh event.
 */
package com.jaltevio.savedarticles.ui

import events.ArticleEvent
import kotlinx.coroutines.delay

@Suppress("MagicNumber")
private const val DELAY = 500L

internal class DelayedRefresh(
    private val fragment: SavedArticlesFragment,
) : suspend (ArticleEvent) -> Unit {

    override suspend fun invoke(event: ArticleEvent) {
        delay(DELAY)
        fragment.sendEvent(SavedArticlesEvent.Refresh)
    }
}
