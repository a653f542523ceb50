package com.jaltevio.topic.ui.homefeed

import com.jaltevio.teaser.model.TeaserArticleClick

/** What the home feed's view hands its store. */
sealed class LoginEvent {
    /** An event that the store handed the view to send back ([HomeFeedStore.SideEffect.Navigate]). */
    data class Forwarded(val event: LoginEvent) : LoginEvent()
    data class TeaserOpened(val click: TeaserArticleClick) : LoginEvent()
    data class TeaserSaveRequested(val click: TeaserArticleClick) : LoginEvent()
    data class TeaserShareRequested(val click: TeaserArticleClick) : LoginEvent()
    data class TeaserMoreRequested(val click: TeaserArticleClick) : LoginEvent()
    data class OpenTopic(val topicKey: String, val topicName: String, val position: Int) : LoginEvent()
    data class SectionSelected(val topicKey: String) : LoginEvent()
    object RetryRequested : LoginEvent()
    object RefreshRequested : LoginEvent()
    object Paused : LoginEvent()
    object Resumed : LoginEvent()
}
