package com.solrodor.news.ui.topic.main.fragment

import com.jaltevio.mvi.MviAction
import com.solrodor.library.data.data.Taco

sealed class TopicsPagerAction : MviAction {

    /**
     * modifyAnalytics: the first topic is tracked as opened; selectedTopicsUpdated: the pager
     * goes back to its first page.
     */
    data class LoadTopics(val modifyAnalytics: Boolean, val selectedTopicsUpdated: Boolean = false) : TopicsPagerAction()

    data class TopicChangedAction(val topic: Taco?, val topicPosition: Int, val topicsCount: Int) : TopicsPagerAction() {
        val topicName: String?
            get() = topic?.name
    }
}
