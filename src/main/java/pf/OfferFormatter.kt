package pf

import android.content.Context
import com.jaltevio.subscription.R
import com.revenuecat.purchases.models.SubscriptionOptions

/** The offer line of a subscription package: its free trial, if it has one. */
class OfferFormatter {
    fun format(context: Context, subscriptionOptions: SubscriptionOptions): String? =
        subscriptionOptions.freeTrial?.let { context.getString(R.string.subscription_free_trial, it.billingPeriod.removePrefix("P")) }
}
