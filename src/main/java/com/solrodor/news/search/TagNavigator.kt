/*
 * Handles a click on a search result by opening the topic detail screen for that tag, titled with
 * the tag's name and keyed by a topic key derived from its id.
 */
package com.solrodor.news.search

import android.app.Activity
import app.resources.ResultClickListener
import app.resources.data.SearchTag
import com.solrodor.library.data.cache.dbcache.dbhelper.TacoHelper
import com.solrodor.news.ui.topic.detail.TopicDetailActivity

class TagNavigator(private val activity: Activity) : ResultClickListener {

    override fun onResultClick(tag: SearchTag) {
        val activityTitle = tag.name
        val topicKey = TacoHelper.encodeTagTopicKey(tag.id)
        val intent = TopicDetailActivity.createIntent(activity, topicKey, activityTitle)
        activity.startActivity(intent)
    }
}
