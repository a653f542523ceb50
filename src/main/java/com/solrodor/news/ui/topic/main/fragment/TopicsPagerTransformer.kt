/*
 * Turns the action stream into results. publish shares one upstream subscription among the
 * per-type branches in ActionsToResultsFunction, so every branch sees each action without
 * resubscribing upstream.
 */
package com.solrodor.news.ui.topic.main.fragment

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

internal class TopicsPagerTransformer(val viewModel: TopicsPagerViewModel) :
    ObservableTransformer<TopicsPagerAction, TopicsPagerResult> {
    override fun apply(actions: Observable<TopicsPagerAction>): Observable<TopicsPagerResult> {
        return actions.publish(ActionsToResultsFunction(this))
    }
}
