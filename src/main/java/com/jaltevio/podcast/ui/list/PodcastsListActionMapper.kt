/*
 * Turns each view intent into the matching store action by copying the intent's fields across, so
 * the store only sees its own action types; the object is itself a function value and can be
 * passed wherever an intent-to-action mapping is expected.
 */
package com.jaltevio.podcast.ui.list

/** Maps the view's intents to the store's actions. */
internal object PodcastsListActionMapper : (PodcastsListIntent) -> Event.Action {
    /**
     * The when is exhaustive over the intent types; Load maps to Ignore, so it reaches the store
     * as a no-op, and Controller becomes a Control action whose first argument is null.
     */
    override operator fun invoke(intent: PodcastsListIntent): Event.Action = when (intent) {
        is PodcastsListIntent.Reset -> Event.Action.Reset(intent.controller)
        is PodcastsListIntent.Select -> Event.Action.Select(intent.id)
        is PodcastsListIntent.Progress -> Event.Action.Progress(intent.controller, intent.progress)
        is PodcastsListIntent.Controller -> Event.Action.Control(null, intent.controller)
        is PodcastsListIntent.Load -> Event.Action.Ignore
        is PodcastsListIntent.Fail -> TODO()
        is PodcastsListIntent.Download -> Event.Action.Download(intent.episode, intent.id)
        is PodcastsListIntent.Describe -> Event.Action.Describe(intent.browser, intent.description)
        is PodcastsListIntent.Connected -> Event.Action.Connect(intent.id, intent.browser)
    }
}
