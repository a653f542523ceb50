/*
 * View model that turns search intents into view states by plugging three steps into
 * GenericMviViewModel. Intents map one-to-one to actions, and actions are routed to
 * SearchFeature's transformers. Each result is folded into the previous state, starting from
 * SearchViewState.empty. The code shown exposes only states() and processIntents(), both forwarded
 * unchanged to the generic model.
 */
package com.jaltevio.search.ui

import androidx.lifecycle.ViewModel
import com.jaltevio.mvi.GenericMviViewModel
import com.jaltevio.mvi.MviViewModel
import com.jaltevio.search.ui.mvi.SearchAction
import com.jaltevio.search.ui.mvi.SearchIntent
import com.jaltevio.search.ui.mvi.SearchResult
import com.jaltevio.search.ui.mvi.SearchViewState
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function

class SearchFragmentViewModel(private val actionProcessor: SearchFeature) : ViewModel(), MviViewModel<SearchIntent, SearchViewState> {
    /**
     * Exhaustive over the three intents: InitialIntent loads trending tags, QueryIntent carries
     * its query into QueryAction, and ClearSearchIntent clears the search.
     */
    private val intentToAction = Function<SearchIntent, SearchAction> { intent ->
        when (intent) {
            is SearchIntent.InitialIntent -> SearchAction.LoadTrendingAction
            is SearchIntent.QueryIntent -> SearchAction.QueryAction(intent.query)
            is SearchIntent.ClearSearchIntent -> SearchAction.ClearSearchAction
        }
    }
    /**
     * publish shares one upstream subscription among the branches. Each action type goes to its
     * own transformer, and the outputs are merged into one result stream.
     */
    private val actionToResult = ObservableTransformer<SearchAction, SearchResult> { actions ->
        actions.publish { shared ->
            Observable.merge(
                    shared.ofType(SearchAction.LoadTrendingAction::class.java).compose(actionProcessor.loadTrendingTagsTransformer),
                    shared.ofType(SearchAction.QueryAction::class.java).compose(actionProcessor.queryTransformer),
                    shared.ofType(SearchAction.ClearSearchAction::class.java).compose(actionProcessor.clearSearchTransformer),
                    filterActions(shared))
        }
    }
    /**
     * The state itself computes the next state from a result.
     */
    private val reducer = BiFunction<SearchViewState, SearchResult, SearchViewState> { previousState, result ->
        previousState.reduce(result)
    }
    private val mviViewModel = GenericMviViewModel<SearchIntent, SearchAction, SearchResult, SearchViewState>(
            SearchIntent.InitialIntent::class.java, intentToAction, actionToResult, { SearchViewState.empty }, reducer)

    override fun states(): Observable<SearchViewState> = mviViewModel.states()

    override fun processIntents(intents: Observable<SearchIntent>) = mviViewModel.processIntents(intents)

    // Any action without a processor ends the stream with an error.
    private fun filterActions(action: Observable<SearchAction>): Observable<SearchResult> = action
            .filter { v ->
                v !is SearchAction.LoadTrendingAction &&
                        v !is SearchAction.QueryAction &&
                        v !is SearchAction.ClearSearchAction
            }
            .flatMap { w ->
                Observable.error<SearchResult>(IllegalArgumentException("Unknown action type: $w"))
            }
}
