/*
 * Opens the detail screen for a chosen discover topic, passing its key and name in the intent.
 */
package com.solrodor.news.topic.discover

import android.app.Activity
import com.solrodor.news.ui.topic.detail.TopicDetailActivity
import discover.ui.TopicNavigator
import discover.data.DiscoverItem
import com.walesonline.R

class TopicDetailNavigator(private val activity: Activity): TopicNavigator {
    override fun navigateToTopic(topic: DiscoverItem.DiscoverTopicItem) {
        val intent = TopicDetailActivity.createIntent(activity, topic.topicKey, topic.topicName)
        activity.startActivity(intent)
        // Called right after startActivity so the slide animations apply to this transition.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }
}
