/*
 * Turns the repository entry at a given index into a FeedItem.
 */
package app.player.control

import app.podcasts.FeedRepository

interface PodcastViewModelMapper {
    fun createViewModel(repository: FeedRepository, index: Int): FeedItem
}
