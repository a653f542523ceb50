package com.jaltevio.main.ui.splash.initialization

import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.jaltevio.main.ui.splash.initialization.InitializationStore.State
import m0.c_2

class InitializationViewModel(
    initializationExecutor: InitializationExecutor,
) : ViewModel() {
    private val store = StoreFactory(
        s0.d_2(t0.b_2()),
        initializationExecutor,
    ).create()

    internal val stateMapper: (Event) -> State = StateMapper

    fun bindState(view: InitializationFragment, lifecycle: Lifecycle) {
        // Store states go to the view, mapped view events go to the store
        q0.c(lifecycle, c_2.CREATE_DESTROY) {
            b(q0.b(store), view)
            c(MappingFlow(q0.a(view), this@InitializationViewModel), store)
        }
    }

    override fun onCleared() {
        super.onCleared()
        store.dispose()
    }
}
