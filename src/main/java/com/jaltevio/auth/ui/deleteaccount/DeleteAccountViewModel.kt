package com.jaltevio.auth.ui.deleteaccount

import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import kotlinx.coroutines.flow.map

class DeleteAccountViewModel(
    private val deleteAccountExecutor: DeleteAccountExecutor,
) : ViewModel() {
    private val store =
        DeleteAccountStoreFactory(
            storeFactory = s0.d_2(t0.b_2()),
            deleteAccountExecutor = deleteAccountExecutor,
        ).create()

    private val effectMapper: (DeleteAccountEvent) -> DeleteAccountContract.Effect = { event ->
        when (event) {
            is DeleteAccountEvent.Dismiss -> DeleteAccountContract.Effect.Dismiss
            is DeleteAccountEvent.Confirm -> DeleteAccountContract.Effect.Delete(userInfo = event.userInfo)
        }
    }

    fun bindView(
        view: DeleteAccountDialogFragment,
        lifecycle: Lifecycle,
    ) {
        q0.b_2.c(lifecycle, m0.c_2.CREATE_DESTROY) {
            b(q0.n_2.b(store), view)
            a(q0.n_2.a(store)) { view.handleSideEffect(it) }
            c(q0.o_2.a(view).map { effectMapper(it) }, store)
        }
    }

    override fun onCleared() {
        super.onCleared()
        store.dispose()
    }
}
