/*
 * Owns a FeedbackStore and wires it to a FeedbackFragment. Store states go to the fragment's
 * render, labels go to handleSideEffect, and view events are mapped to store intents. The store
 * lives as long as the view model, while the bindings are rebuilt for each view.
 */
package com.jaltevio.myaccount.ui.feedback

import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.arkivanov.mvikotlin.logging.store.LoggingStoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import kotlinx.coroutines.flow.map

class FeedbackViewModel(feedbackExecutor: FeedbackExecutor) : ViewModel() {

    /**
     * Created once per view model. The logging factory wraps the default one, so the store is
     * logged.
     */
    private val store: FeedbackStore =
        FeedbackStoreFactory(LoggingStoreFactory(DefaultStoreFactory()), feedbackExecutor).create()

    /**
     * A one-to-one mapping, for example SendFeedbackClicked becomes Intent.SendFeedback.
     */
    private val takeIntent: FeedbackViewEvent.() -> FeedbackStore.Intent = {
        when (this) {
            FeedbackViewEvent.TakeSurveyClicked -> FeedbackStore.Intent.TakeSurvey
            FeedbackViewEvent.FeatureRequestClicked -> FeedbackStore.Intent.RequestFeature
            FeedbackViewEvent.BugReportClicked -> FeedbackStore.Intent.ReportBug
            FeedbackViewEvent.SendFeedbackClicked -> FeedbackStore.Intent.SendFeedback
        }
    }

    /**
     * CREATE_DESTROY starts the bindings when the given lifecycle is created and ends them when it
     * is destroyed. Since the fragment passes its view lifecycle, an old view is released and the
     * next view gets fresh bindings.
     */
    fun onViewCreated(view: FeedbackFragment, lifecycle: Lifecycle) {
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {

            store.states bindTo view

            store.labels bindTo { view.handleSideEffect(it) }

            view.events
                .map { takeIntent(it) } bindTo store
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The bindings already end with the view, so disposing the store here releases what
        // remains only when the view model itself is cleared.
        store.dispose()
    }
}
