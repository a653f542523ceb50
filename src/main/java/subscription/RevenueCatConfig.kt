package subscription

import android.content.Context
import android.net.Uri
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import com.revenuecat.purchases.interfaces.UpdatedCustomerInfoListener
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Whether the user holds an active subscription; unpaid until the store says otherwise. */
class SubscriptionRepository {
    private val subscribed = MutableStateFlow(false)

    val isSubscribed: StateFlow<Boolean> = subscribed

    fun setSubscribed(isSubscribed: Boolean) {
        subscribed.value = isSubscribed
    }

    /** The store's page where the user manages the subscription (none where the store is not configured). */
    suspend fun subscriptionUri(): Uri? = if (!Purchases.isConfigured) null else suspendCoroutine { continuation ->
        Purchases.sharedInstance.getCustomerInfoWith({ continuation.resume(null) }) { continuation.resume(it.managementURL) }
    }
}

/**
 * Configures the subscription store (RevenueCat) where the build enables subscriptions, and keeps
 * [SubscriptionRepository] in step with the customer's entitlements.
 */
class RevenueCatConfig(
    isDebug: Boolean,
    isSubscriptionEnabled: Boolean,
    userId: String?,
    publicApiKey: String,
    context: Context,
    subscriptionRepository: SubscriptionRepository,
    ioContext: CoroutineDispatcher,
) {
    init {
        if (isSubscriptionEnabled) {
            Purchases.configure(PurchasesConfiguration.Builder(context, publicApiKey).appUserID(userId).build())
            Purchases.sharedInstance.updatedCustomerInfoListener = UpdatedCustomerInfoListener { info ->
                subscriptionRepository.setSubscribed(info.entitlements.active.isNotEmpty())
            }
        }
    }
}
