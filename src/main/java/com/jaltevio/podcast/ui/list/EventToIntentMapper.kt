/*
 * Translates each podcasts-list UI intent into the store's Event.Intent, with one branch per
 * intent type, copying across the id, item, show, media browser, controller or progress that the
 * intent carries.
 */
package com.jaltevio.podcast.ui.list

/**
 * As a stateless object that is also a function type, it can be passed anywhere a
 * (PodcastsListIntent) -> Event.Intent is expected.
 */
internal object EventToIntentMapper : (PodcastsListIntent) -> Event.Intent {
    override fun invoke(intent: PodcastsListIntent): Event.Intent {
        // A when used as an expression must be exhaustive, so a new intent type needs its own
        // branch here before this compiles.
        return when (intent) {
            is PodcastsListIntent.MediaItemClicked -> Event.Intent.PlayMediaItem(intent.mediaId, intent.mediaBrowser)
            is PodcastsListIntent.ItemClicked -> Event.Intent.OpenItem(intent.item, intent.title)
            is PodcastsListIntent.ShowClicked -> Event.Intent.OpenShow(intent.show)
            is PodcastsListIntent.PlayPauseClicked -> {
                intent.item
                Event.Intent.TogglePlayback(intent.item, intent.mediaController)
            }
            is PodcastsListIntent.ControllerConnected -> Event.Intent.ConnectController(intent.mediaController)
            is PodcastsListIntent.ProgressObserved -> Event.Intent.ObserveProgress(intent.mediaController, intent.progress)
            is PodcastsListIntent.RefreshRequested -> Event.Intent.Refresh
            is PodcastsListIntent.ItemIdClicked -> Event.Intent.OpenById(intent.id)
            is PodcastsListIntent.DescriptionClicked -> Event.Intent.PlayDescription(intent.mediaBrowser, intent.description)
        }
    }
}
