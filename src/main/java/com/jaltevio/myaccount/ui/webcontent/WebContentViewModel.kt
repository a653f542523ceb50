package com.jaltevio.myaccount.ui.webcontent

import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import kotlinx.coroutines.flow.map
import m0.c_2
import q0.a
import q0.b
import q0.c

class WebContentViewModel(webContentExecutor: WebContentExecutor) : ViewModel() {
    private val store: WebContentStore =
        WebContentStoreFactory(s0.d_2(t0.b_2()), webContentExecutor).create()

    // Turns each view event into the matching store intent
    internal val stateMapper: (event: WebContentEvent) -> WebContentStore.Intent = {
        when (it) {
            is WebContentEvent.ContentLoadedEvent -> WebContentStore.Intent.Content(it.content)
            WebContentEvent.BackClicked -> WebContentStore.Intent.BackClicked
            WebContentEvent.CloseClicked -> WebContentStore.Intent.CloseClicked
            WebContentEvent.RetryClicked -> WebContentStore.Intent.RetryClicked
        }
    }

    fun onViewCreated(view: WebContentFragment, lifecycle: Lifecycle) {
        c(lifecycle, c_2.CREATE_DESTROY) {
            b(store.b(), view)
            a(store.a()) { view.handleSideEffect(it) }
            c(view.a().map(stateMapper), store)
        }
    }

    override fun onCleared() {
        super.onCleared()
        store.dispose()
    }
}
