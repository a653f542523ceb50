package com.solrodor.news.ui.topic.main.fragment

import com.jaltevio.mvi.MviResult
import com.solrodor.library.data.data.Taco

sealed class TopicsPagerResult : MviResult {

    sealed class LoadTopicsResult : TopicsPagerResult() {
        object Loading : LoadTopicsResult()
    }

    object TopicChangedResult : TopicsPagerResult()
}

/**
 * The selected topics loaded for an action.
 */
data class TopicsSuccess(val action: TopicsPagerAction.LoadTopics, val tacos: List<Taco>) : TopicsPagerResult.LoadTopicsResult()

/**
 * The selected topic list is empty.
 */
class EmptyTopicsException : IllegalStateException("No selected topics")

/**
 * The pager reported a position without a topic.
 */
class NullableTopicAtViewPagerIndex(position: Int, count: Int, name: String?) :
    IllegalStateException("No topic at pager position $position of $count ($name)")
