/*
 * Reports topic-screen events to AppAnalytics. Only topic opens are also sent to AnalyticsTracker,
 * through sendMainSelected. Scroll depth is bucketed into one of five AppAnalytics events.
 */
package com.solrodor.news.analytics

class TopicTracker(
    private val firebaseAnalyticsManager: AppAnalytics,
    private val googleAnalyticsManager: AnalyticsTracker
) : SessionComponent.SettingsActions {

    override fun onTopicTeaserClick(topicKey: String, articleId: String, position: Int) {
        firebaseAnalyticsManager.trackTopicTeaserClick(topicKey, articleId, position)
    }

    override fun onSendFeedback() {
        firebaseAnalyticsManager.trackSendFeedback()
    }

    override fun onTopicOpened(topicName: String) {
        googleAnalyticsManager.sendMainSelected(topicName)
        firebaseAnalyticsManager.trackTopicOpened(topicName)
    }

    override fun onTopicTagByMistake(topicKey: String, tag: String) {
        firebaseAnalyticsManager.trackTopicTagByMistake(topicKey, tag)
    }

    override fun onTopicNativeAdsLoaded() {
        firebaseAnalyticsManager.trackTopicNativeAdsLoaded()
    }

    override fun onTopicScrolled(topicKey: String, percent: Int) {
        // Branches are tried in order, so a shared bound falls into the lower bucket. 25 is sent
        // as the 25-percent event, 75 as 75 and 90 as 90. For example, 60 falls in 25..75 and is
        // sent as the 75-percent event. Zero or negative records 0 percent, and anything above 100
        // records nothing.
        when {
            percent <= 0 -> firebaseAnalyticsManager.trackTopicScrolled0Percent(topicKey)
            percent in 1..25 -> firebaseAnalyticsManager.trackTopicScrolled25Percent(topicKey)
            percent in 25..75 -> firebaseAnalyticsManager.trackTopicScrolled75Percent(topicKey)
            percent in 75..90 -> firebaseAnalyticsManager.trackTopicScrolled90Percent(topicKey)
            percent in 90..100 -> firebaseAnalyticsManager.trackTopicScrolled100Percent(topicKey)
            else -> ""
        }
    }

    override fun onTopicTagClicked(topicKey: String, tag: String) {
        firebaseAnalyticsManager.trackTopicTagClicked(topicKey, tag)
    }
}
