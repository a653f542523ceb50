package com.jaltevio.myaccount.ui.devoptions.dbhealth

import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.jaltevio.myaccount.ui.devoptions.dbhealth.DbHealthStore.Intent
import kotlinx.coroutines.flow.map

internal class DbHealthViewModel(dbHealthExecutor: DbHealthExecutor) : ViewModel() {
    private val store = StoreFactory(s0.d_2(t0.b_2()), dbHealthExecutor).create()

    private val eventMapper: (DbHealthFragment.FragmentEvent) -> Intent = {
        when (it) {
            DbHealthFragment.FragmentEvent.CleanDbClicked -> Intent.CleanDb
            DbHealthFragment.FragmentEvent.RefreshClicked -> Intent.Refresh
            is DbHealthFragment.FragmentEvent.ShareClicked -> Intent.Share(it.dbHealthRows)
        }
    }

    fun bind(view: DbHealthFragment, lifecycle: Lifecycle) {
        // Store states and side effects go to the view, view events go to the store
        q0.b_2.c(lifecycle, m0.c_2.CREATE_DESTROY) {
            b(q0.n_2.b(store), view)
            a(q0.n_2.a(store)) { view.handleSideEffect(it) }
            c(q0.o_2.a(view).map(eventMapper), store)
        }
    }

    override fun onCleared() {
        super.onCleared()
        store.dispose()
    }
}
