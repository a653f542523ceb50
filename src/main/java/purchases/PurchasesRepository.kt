package purchases

import com.revenuecat.purchases.Purchases
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import login.LoginRepository
import subscription.SubscriptionRepository

/** The subscription as the store (RevenueCat) reports it, for the premium tab. */
class PurchasesRepository(
    private val subscriptionRepository: SubscriptionRepository,
    private val loginRepository: LoginRepository,
) {
    private val wasLoggedIn = loginRepository.isLoggedIn()

    /** Whether the store links an active subscription to this user. */
    fun linkedFlow(): Flow<Boolean> = subscriptionRepository.isSubscribed

    /** Whether a user is signed in now. */
    fun isLoggedIn(): Boolean = loginRepository.isLoggedIn()

    /** Whether the account that was signed in has been signed out since. */
    fun accountState(): Flow<Boolean> = flow { emit(wasLoggedIn && !loginRepository.isLoggedIn()) }

    /** Asks the store for the user's purchases again (where the store is configured). */
    fun restorePurchases() {
        if (!Purchases.isConfigured) return
        Purchases.sharedInstance.restorePurchasesWith(onError = {}) { info ->
            subscriptionRepository.setSubscribed(info.entitlements.active.isNotEmpty())
        }
    }
}
