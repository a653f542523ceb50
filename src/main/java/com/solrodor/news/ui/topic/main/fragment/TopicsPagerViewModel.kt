package com.solrodor.news.ui.topic.main.fragment

import androidx.lifecycle.ViewModel
import com.jaltevio.mvi.GenericMviViewModel
import com.jaltevio.mvi.MviViewModel
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

/**
 * The topic pager's model: intents become actions ([IntentToActionMapper]), the processor turns
 * them into results ([TopicsPagerTransformer]) and the results are folded into the view state.
 */
internal class TopicsPagerViewModel(val processor: TopicsPagerProcessor) : ViewModel(),
    MviViewModel<TopicsPagerIntent, TopicsPagerViewState> {

    private val model = GenericMviViewModel(
        TopicsPagerIntent.InitialIntent::class.java,
        IntentToActionMapper.instance,
        TopicsPagerTransformer(this),
        TopicsPagerViewState.Companion::idle,
        BiFunction(::reduce)
    )

    override fun processIntents(intents: Observable<TopicsPagerIntent>) = model.processIntents(intents)

    override fun states(): Observable<TopicsPagerViewState> = model.states()

    /**
     * An action that no transformer handles is an error of the program.
     */
    fun unhandledActions(actions: Observable<TopicsPagerAction>): Observable<TopicsPagerResult> =
        actions.filter(UnhandledActionPredicate.instance)
            .flatMap { Observable.error<TopicsPagerResult>(IllegalArgumentException("Unknown action $it")) }

    private fun reduce(state: TopicsPagerViewState, result: TopicsPagerResult): TopicsPagerViewState =
        when (result) {
            is TopicsPagerResult.LoadTopicsResult.Loading -> state.copy(loading = true, resetPosition = false)
            is TopicsSuccess -> state.copy(loading = false, tacos = result.tacos, resetPosition = result.action.selectedTopicsUpdated)
            is TopicsPagerResult.TopicChangedResult -> state.copy(resetPosition = false)
        }
}
