package com.jaltevio.myaccount.ui.devoptions

import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import kotlinx.coroutines.flow.map
import q0.a
import q0.b
import q0.c

class DeveloperOptionsViewModel(
    developerOptionsExecutor: DeveloperOptionsExecutor,
) : ViewModel() {
    private val store = FormField(
        storeFactory = s0.d_2(t0.b_2()),
        executor = developerOptionsExecutor,
    ).build()

    private val stateMapper = { action: DeveloperOptionsFragment.Event ->
        when (action) {
            is DeveloperOptionsFragment.Event.TestUrlClicked -> LoginEmailContract.PlayerAction.TestUrlClicked(
                action.url,
            )
            DeveloperOptionsFragment.Event.AddTestUrlClicked -> LoginEmailContract.PlayerAction.AddTestUrlClicked
            is DeveloperOptionsFragment.Event.RemoveTestUrlClicked -> LoginEmailContract.PlayerAction.RemoveTestUrlClicked(action.url, action.title)
            DeveloperOptionsFragment.Event.DbHealthClicked -> LoginEmailContract.PlayerAction.DbHealthClicked
            DeveloperOptionsFragment.Event.RemoteConfigsClicked -> LoginEmailContract.PlayerAction.RemoteConfigsClicked
            DeveloperOptionsFragment.Event.ShareChannelIdClicked -> LoginEmailContract.PlayerAction.ShareChannelIdClicked
            is DeveloperOptionsFragment.Event.AddArticleHistory -> LoginEmailContract.PlayerAction.AddArticleHistory(action.url, action.title)
        }
    }

    fun bindView(view: DeveloperOptionsFragment, lifecycle: Lifecycle) {
        c(lifecycle, m0.c_2.CREATE_DESTROY) {
            // store states are rendered by the view
            b(b(store), view)
            // store labels are handed to the view as side effects
            a(a(store)) { label -> view.handleSideEffect(label) }
            // view events are mapped to store intents
            c(a(view).map(stateMapper), store)
        }
    }

    override fun onCleared() {
        super.onCleared()
        store.dispose()
    }
}
