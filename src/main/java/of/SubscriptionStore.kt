package of

import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import com.jaltevio.subscription.ui.view.SideEffect
import com.jaltevio.subscription.ui.view.SubscriptionUiState
import com.jaltevio.subscription.ui.view.SubscriptionUiState.Status
import com.jaltevio.subscription.ui.view.SubscriptionViewEvent
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesErrorCode
import login.LoginAccessor
import subscription.SubscriptionRepository

/** The subscription offer's store: loads the offerings from the store (RevenueCat), buys (a signed-in reader; else asks to sign in) and restores. */
interface SubscriptionStore : Store<SubscriptionViewEvent, SubscriptionUiState, SideEffect>

class SubscriptionStoreFactory(
    private val subscriptionRepository: SubscriptionRepository,
    private val loginAccessor: LoginAccessor,
    private val storeFactory: StoreFactory = DefaultStoreFactory(),
) {
    fun create(): SubscriptionStore = object : SubscriptionStore,
        Store<SubscriptionViewEvent, SubscriptionUiState, SideEffect> by storeFactory.create<SubscriptionViewEvent, Nothing, SubscriptionUiState, SubscriptionUiState, SideEffect>(
            name = "SubscriptionStore",
            initialState = SubscriptionUiState(),
            executorFactory = { Executor() },
            reducer = { next -> next },
        ) {}

    /** Each message is the next state. */
    private inner class Executor : CoroutineExecutor<SubscriptionViewEvent, Nothing, SubscriptionUiState, SubscriptionUiState, SideEffect>() {
        override fun executeIntent(intent: SubscriptionViewEvent) {
            when (intent) {
                SubscriptionViewEvent.Load, SubscriptionViewEvent.Refresh -> load()
                SubscriptionViewEvent.Restore -> restore()
                is SubscriptionViewEvent.Purchase -> purchase(intent)
            }
        }

        private fun update(change: SubscriptionUiState.() -> SubscriptionUiState) = dispatch(state().change())

        private fun load() {
            update { copy(isLoading = true, status = Status.Idle, isSubscribed = subscriptionRepository.isSubscribed.value) }
            if (!Purchases.isConfigured) {
                return update { copy(isLoading = false, error = PurchasesError(PurchasesErrorCode.ConfigurationError)) }
            }
            Purchases.sharedInstance.getOfferingsWith(
                onError = { error ->
                    update { copy(isLoading = false, error = error, isConnected = error.code != PurchasesErrorCode.NetworkError) }
                },
                onSuccess = { offerings -> update { copy(isLoading = false, isConnected = true, error = null, offerings = offerings) } },
            )
        }

        private fun purchase(intent: SubscriptionViewEvent.Purchase) {
            if (loginAccessor.getUserId() == null) return publish(SideEffect.SignIn)
            update { copy(isPurchasing = true) }
            Purchases.sharedInstance.purchaseWith(
                PurchaseParams.Builder(intent.activity, intent.pk).build(),
                onError = { error, userCancelled ->
                    update { copy(isPurchasing = false, status = if (userCancelled) Status.Idle else Status.Error(error)) }
                },
                onSuccess = { info ->
                    subscriptionRepository.setSubscribed(info.entitlements.active.isNotEmpty())
                    update { copy(isPurchasing = false, isSubscribed = subscriptionRepository.isSubscribed.value, status = Status.Closed) }
                },
            )
        }

        private fun restore() {
            if (!Purchases.isConfigured) return
            Purchases.sharedInstance.restorePurchasesWith(onError = { error -> update { copy(status = Status.Error(error)) } }) { info ->
                val isActive = info.entitlements.active.isNotEmpty()
                subscriptionRepository.setSubscribed(isActive)
                update { copy(isSubscribed = isActive, status = if (isActive) Status.Completed else status) }
            }
        }
    }
}
