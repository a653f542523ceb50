package com.jaltevio.subscription.ui.view

import android.app.Activity
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchasesError

/** The subscription offer's state: the store's offerings, what is loading or being bought, and where a purchase ended ([status]). */
data class SubscriptionUiState(
    val isLoading: Boolean = true,
    val isConnected: Boolean = true,
    val isPurchasing: Boolean = false,
    val isSubscribed: Boolean = false,
    val offerings: Offerings? = null,
    val error: PurchasesError? = null,
    val status: Status = Status.Idle,
) {
    sealed class Status {
        data object Idle : Status()

        /** A restore found the subscription. */
        data object Completed : Status()

        /** A purchase went through: the offer closes. */
        data object Closed : Status()

        /** A purchase failed with [error]. */
        data class Error(val error: PurchasesError?) : Status() {
            fun getErrorOrNull() = error
        }
    }
}

/** What [SubscriptionView] renders: the store's state. */
typealias SubscriptionViewState = SubscriptionUiState

/** What [SubscriptionView] asks of the store. */
sealed class SubscriptionViewEvent {
    data object Load : SubscriptionViewEvent()
    data object Refresh : SubscriptionViewEvent()
    data object Restore : SubscriptionViewEvent()
    data class Purchase(val activity: Activity, val pk: Package, val trigger: String) : SubscriptionViewEvent()
}

/** What the store asks of [SubscriptionView]. */
sealed class SideEffect {
    data object SignIn : SideEffect()
}
