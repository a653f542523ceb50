/* Stand-in for RevenueCat's product models (see com.revenuecat.purchases.Purchases in stubs/): only the members this app calls. */
package com.revenuecat.purchases.models

class StoreProduct(val id: String, val description: String, val price: Price, val subscriptionOptions: SubscriptionOptions?)

class Price(val formatted: String)

/** The product's subscription options; [freeTrial] is the one that starts with a free period, if any. */
class SubscriptionOptions(val freeTrial: SubscriptionOption?)

/** A subscription option; [billingPeriod] is its free period, as ISO 8601 writes it (P1W, P1M). */
class SubscriptionOption(val billingPeriod: String)
