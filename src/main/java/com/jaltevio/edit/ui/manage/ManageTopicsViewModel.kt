package com.jaltevio.edit.ui.manage

import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import s0.d_2
import t0.b_2

class ManageTopicsViewModel(manageTopicsExecutor: ManageTopicsExecutor) : ViewModel() {

    private val binding: ManageTopicsStore = StoreFactory(d_2(b_2()), manageTopicsExecutor).create()
    private val stateMapper: ManageTopicsEvent.() -> ManageTopicsStore.Label = {
        when (this) {
            is ManageTopicsEvent.Loaded -> ManageTopicsStore.Label.Loaded(
                topics = topics,
            )

            is ManageTopicsEvent.Failed -> ManageTopicsStore.Label.Failed(
                error = error,
            )

            ManageTopicsEvent.Empty -> ManageTopicsStore.Label.None

            is ManageTopicsEvent.Moved -> ManageTopicsStore.Label.Moved(
                from = from,
                to = to,
            )
        }
    }

    fun onViewCreated(view: ManageTopicsFragment, lifecycle: Lifecycle) {
        q0.b_2.c(lifecycle, m0.c_2.CREATE_DESTROY) {
            b(q0.n_2.b(binding), view)
            a(q0.n_2.a(binding)) { view.render(it) }
            // View events are converted before being passed to the store
            c(object : Flow<ManageTopicsStore.Label> {
                override suspend fun collect(collector: FlowCollector<ManageTopicsStore.Label>) {
                    q0.o_2.a(view).collect { event ->
                        collector.emit(stateMapper(event))
                    }
                }
            }, binding)
        }
    }

    override fun onCleared() {
        super.onCleared()
        binding.dispose()
    }
}
