/*
 * Passes every action that is neither LoadTopics nor TopicChangedAction, which are the two types
 * ActionsToResultsFunction sends to the processor.
 */
package com.solrodor.news.ui.topic.main.fragment

import io.reactivex.functions.Predicate

internal class UnhandledActionPredicate : Predicate<TopicsPagerAction> {
    override fun test(v: TopicsPagerAction): Boolean {
        return v !is TopicsPagerAction.LoadTopics && v !is TopicsPagerAction.TopicChangedAction
    }
    companion object {
        val instance: UnhandledActionPredicate = UnhandledActionPredicate()
    }
}
