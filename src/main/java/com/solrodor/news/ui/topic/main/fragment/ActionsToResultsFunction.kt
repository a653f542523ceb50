/*
 * Splits one published action stream by type. LoadTopics actions go through the processor's load
 * transformer, and TopicChangedAction actions go through its topic-changed transformer. The view
 * model's unhandledActions receives the whole stream. The three resulting streams are merged into
 * a single result stream, which TopicsPagerTransformer feeds through publish.
 */
package com.solrodor.news.ui.topic.main.fragment

import com.solrodor.news.ui.topic.main.fragment.TopicsPagerAction.LoadTopics
import com.solrodor.news.ui.topic.main.fragment.TopicsPagerAction.TopicChangedAction
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal class ActionsToResultsFunction(private val transformer: TopicsPagerTransformer) :
    Function<Observable<TopicsPagerAction>, ObservableSource<TopicsPagerResult>> {

    override fun apply(action: Observable<TopicsPagerAction>): Observable<TopicsPagerResult> {
        return Observable.merge(
            action.ofType(LoadTopics::class.java)
                .compose(transformer.viewModel.processor.loadTopicsTransformer),
            action.ofType(TopicChangedAction::class.java)
                .compose(transformer.viewModel.processor.topicChangedTransformer)
        )
            .mergeWith(transformer.viewModel.unhandledActions(action))
    }
}
