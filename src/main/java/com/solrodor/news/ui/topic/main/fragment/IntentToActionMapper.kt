/*
 * Translates each pager intent into the action the processor handles.
 */
package com.solrodor.news.ui.topic.main.fragment

import com.solrodor.news.ui.topic.main.fragment.TopicsPagerAction.LoadTopics
import com.solrodor.news.ui.topic.main.fragment.TopicsPagerAction.TopicChangedAction
import com.solrodor.news.ui.topic.main.fragment.TopicsPagerIntent.InitialIntent
import com.solrodor.news.ui.topic.main.fragment.TopicsPagerIntent.SelectedTopicsUpdatedIntent
import com.solrodor.news.ui.topic.main.fragment.TopicsPagerIntent.TopicSelectedIntent
import com.solrodor.news.ui.topic.main.fragment.TopicsPagerIntent.UpdatedFromConfigIntent
import io.reactivex.functions.Function

internal class IntentToActionMapper : Function<TopicsPagerIntent, TopicsPagerAction> {

    override fun apply(intent: TopicsPagerIntent): TopicsPagerAction {
        // The when is used as an expression and has no else branch, so it must cover every intent
        // subtype; adding an intent requires a branch here. Only the initial intent passes true as
        // the first LoadTopics argument. Config and selected-topics updates both pass false, and
        // only the selected-topics update also passes true as a second argument. A topic selection
        // copies its topic, position and count into the action.
        return when (intent) {
            is InitialIntent -> LoadTopics(true)
            is UpdatedFromConfigIntent -> LoadTopics(false)
            is SelectedTopicsUpdatedIntent -> LoadTopics(false, true)
            is TopicSelectedIntent -> TopicChangedAction(intent.topic, intent.topicPosition, intent.topicsCount)
        }
    }

    /**
     * Holds no state, so one instance can serve every stream.
     */
    companion object {
        val instance = IntentToActionMapper()
    }
}
