/*
 * Builds one logging puzzle store per view model and, for each created view, links both ways:
 * store states render into the fragment, labels go to its side-effect handler, and view events
 * become store inputs.
 */
package com.jaltevio.puzzles.ui

import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import kotlinx.coroutines.flow.map
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory

internal class PuzzleViewModel(
    puzzleExecutor: PuzzleExecutor,
) : ViewModel() {

    /**
     * The store lives as long as the view model, so it keeps its state when the view is recreated.
     */
    private val puzzleState = DefaultStoreFactory()
        .let { LoggingStoreFactory(it) }
        .let { PuzzleStoreFactory(it, puzzleExecutor) }
        .create()

    private val stateMapper: (PuzzleEvent) -> PuzzleUiState = ToUiStateMapper

    fun onViewCreated(
        view: PuzzleFragment,
        lifecycle: Lifecycle,
    ) {
        // Bindings start on create and stop on destroy, so each new view lifecycle gets its own
        // set.
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            puzzleState.states bindTo view
            puzzleState.labels bindTo { view.handleSideEffect(it) }
            view.events
                .map { stateMapper(it.event) } bindTo puzzleState
        }
    }
}
