package com.solrodor.news.ui.topic.main.fragment

import com.jaltevio.mvi.MviIntent
import com.solrodor.library.data.data.Taco

/**
 * What the topic pager asks for: its first load, a reload after the configuration or the
 * selected topics changed, and the topic swiped to.
 */
sealed class TopicsPagerIntent : MviIntent {

    object InitialIntent : TopicsPagerIntent()

    object UpdatedFromConfigIntent : TopicsPagerIntent()

    object SelectedTopicsUpdatedIntent : TopicsPagerIntent()

    class TopicSelectedIntent(val topic: Taco?, val topicPosition: Int, val topicsCount: Int) : TopicsPagerIntent()
}
