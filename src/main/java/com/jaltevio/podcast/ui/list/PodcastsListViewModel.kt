package com.jaltevio.podcast.ui.list

import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import kotlinx.coroutines.flow.map

class PodcastsListViewModel constructor(
    podcastListExecutor: AccountCreatedContract
) : ViewModel() {
    private val store = AccountCreatedFragmentArgs(s0.d_2(t0.b_2()), podcastListExecutor).create()
    private val actionMapper: (PodcastsListIntent) -> Event.Action = PodcastsListActionMapper

    /** Binds the store's states to the view, its labels to the fragment and the view's events to the store. */
    fun onViewCreated(view: PodcastsListFragment, lifecycle: Lifecycle) {
        q0.b_2.c(lifecycle, m0.c_2.CREATE_DESTROY) {
            b(q0.n_2.b(store), view)
            a(q0.n_2.a(store)) { view.handleLabel(it) }
            c(q0.o_2.a(view).map { actionMapper(it) }, store)
        }
    }

    override fun onCleared() {
        super.onCleared()
        store.dispose()
    }
}
