package com.jaltevio.myaccount.ui.myaccount

import androidx.lifecycle.ViewModel
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.jaltevio.myaccount.ui.myaccount.MyAccountStore.MyAccountState
import kotlinx.coroutines.flow.map

class MyAccountViewModel(myAccountExecutor: MyAccountExecutor) : ViewModel() {

    private val store = MyAccountStoreFactory(s0.d_2(t0.b_2()), myAccountExecutor).create()

    // Maps the events coming from the view to the intents accepted by the store
    private val stateMapper: MyAccountIntent.() -> MyAccountState = {

        when (this) {
            MyAccountIntent.ChangePasswordClick -> MyAccountState.ChangePasswordState
            MyAccountIntent.ButtonCloseAccountClick -> MyAccountState.CloseAccountState
            MyAccountIntent.ButtonDeleteAccountClick -> MyAccountState.DeleteAccountState
            is MyAccountIntent.CreatePasswordSuccessful -> MyAccountState.CreatePasswordSuccessfulState(screenConfig)
            MyAccountIntent.ButtonDeleteMarketingClick -> MyAccountState.DeleteMarketingState
            MyAccountIntent.DeleteMarketingSuccessful -> MyAccountState.HideMarketingDeletionSuccessDialog
            MyAccountIntent.DeleteUserClick -> MyAccountState.DeleteUserClickState
            MyAccountIntent.EmailClick -> MyAccountState.EmailClickState
            MyAccountIntent.ManageMarketingSubscription -> MyAccountState.ShowManageMarketingState
            MyAccountIntent.NativeClose -> MyAccountState.NativeCloseState
            is MyAccountIntent.DeleteMarketingSuccessfulState -> MyAccountState.DeleteMarketingSuccessful(successDialogConfig)
            MyAccountIntent.LogoutClick -> MyAccountState.LogoutState
            MyAccountIntent.ButtonSaveInfoClick -> MyAccountState.SaveInfoClickState
            is MyAccountIntent.DeleteQuickLinkClickIntent -> MyAccountState.DeleteQuickLinkClickState(quickLink)
            MyAccountIntent.SubscriptionsClick -> MyAccountState.SubscriptionsClickState
            is MyAccountIntent.FollowUpMarketingClick -> MyAccountState.RemoteConfigMarketingClick(marketingConfig)
            MyAccountIntent.AccountDetailsClick -> MyAccountState.AccountDetailsState
            MyAccountIntent.HelpClick -> MyAccountState.HelpClickState
            is MyAccountIntent.StartFlipperSubscription -> MyAccountState.StartFlipperSubscriptionState(contextName)
            MyAccountIntent.ScreenCreated -> MyAccountState.ObserveChanges
        }
    }

    fun onViewCreated(view: MyAccountFragment, lifecycle: Lifecycle) {
        bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            store.states bindTo view
            store.labels bindTo { view.handleSideEffect(it) }
            view.events.map { stateMapper(it) } bindTo store
        }
    }

    override fun onCleared() {
        super.onCleared()
        store.dispose()
    }
}
