/*
 * Stand-in for RevenueCat's billing SDK (com.revenuecat.purchases), not the real library: billing is not rebuilt.
 * It holds only the members that this app calls. The offerings are the catalogue in stubs/data/revenuecat/offerings.json
 * (what a store account would list); no store backs this build, so the customer has no active entitlement, a restore
 * finds none, and a purchase ends in the store's error.
 */
package com.revenuecat.purchases

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.google.gson.JsonParser
import com.revenuecat.purchases.interfaces.UpdatedCustomerInfoListener
import com.revenuecat.purchases.models.Price
import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.models.SubscriptionOption
import com.revenuecat.purchases.models.SubscriptionOptions
import stubs.StubServer

class PurchasesConfiguration private constructor(val context: Context, val apiKey: String, val appUserID: String?) {
    class Builder(private val context: Context, private val apiKey: String) {
        private var appUserID: String? = null

        fun appUserID(appUserID: String?) = apply { this.appUserID = appUserID }

        fun build() = PurchasesConfiguration(context, apiKey, appUserID)
    }
}

class Purchases private constructor(val configuration: PurchasesConfiguration) {
    /**
     * This stub never calls the listener, unlike the SDK, which hands it the customer info
     * whenever that changes.
     */
    var updatedCustomerInfoListener: UpdatedCustomerInfoListener? = null

    /** The customer as this store knows them: nothing bought. */
    private fun customerInfo() = CustomerInfo(EntitlementInfos(emptyMap()), managementURL = null)

    /**
     * Reads the catalogue from the local data file and answers on the calling thread, unlike the
     * SDK, which fetches offerings from its backend; only a failed file read reaches onError, as
     * NetworkError.
     */
    fun getOfferingsWith(onError: (PurchasesError) -> Unit, onSuccess: (Offerings) -> Unit) {
        val catalogue = try {
            JsonParser.parseString(StubServer.data("revenuecat/offerings.json")).asJsonObject
        } catch (e: java.io.IOException) {
            return onError(PurchasesError(PurchasesErrorCode.NetworkError, e.message))
        }
        val all = catalogue.getAsJsonObject("offerings").entrySet().associate { (id, offering) ->
            id to Offering(id, offering.asJsonArray.map { item ->
                val product = item.asJsonObject
                val trial = product.get("freeTrial")?.takeUnless { it.isJsonNull }?.asString
                Package(
                    product.get("identifier").asString,
                    PackageType.valueOf(product.get("type").asString),
                    StoreProduct(
                        product.get("productId").asString, product.get("description").asString,
                        Price(product.get("price").asString), SubscriptionOptions(trial?.let { SubscriptionOption(it) }),
                    ),
                )
            })
        }
        onSuccess(Offerings(all[catalogue.get("current").asString], all))
    }

    /**
     * Always fails with PurchaseNotAllowedError and userCancelled false; the SDK would open the
     * store's purchase flow.
     */
    fun purchaseWith(
        params: PurchaseParams,
        onError: (error: PurchasesError, userCancelled: Boolean) -> Unit,
        onSuccess: (CustomerInfo) -> Unit,
    ) = onError(PurchasesError(PurchasesErrorCode.PurchaseNotAllowedError), false)

    /**
     * Answers at once with no entitlement; the SDK asks its backend.
     */
    fun restorePurchasesWith(onError: (PurchasesError) -> Unit, onSuccess: (CustomerInfo) -> Unit) = onSuccess(customerInfo())

    fun getCustomerInfoWith(onError: (PurchasesError) -> Unit, onSuccess: (CustomerInfo) -> Unit) = onSuccess(customerInfo())

    companion object {
        private var instance: Purchases? = null

        val isConfigured: Boolean get() = instance != null

        val sharedInstance: Purchases
            get() = instance ?: throw IllegalStateException("Purchases is not configured")

        fun configure(configuration: PurchasesConfiguration): Purchases = Purchases(configuration).also { instance = it }
    }
}

class PurchaseParams private constructor(val activity: Activity, val packageToPurchase: Package) {
    class Builder(private val activity: Activity, private val packageToPurchase: Package) {
        fun build() = PurchaseParams(activity, packageToPurchase)
    }
}

class Offerings(val current: Offering?, val all: Map<String, Offering>)

class Offering(val identifier: String, val availablePackages: List<Package>)

class Package(val identifier: String, val packageType: PackageType, val product: StoreProduct)

enum class PackageType { UNKNOWN, CUSTOM, LIFETIME, ANNUAL, SIX_MONTH, THREE_MONTH, TWO_MONTH, MONTHLY, WEEKLY }

class CustomerInfo(val entitlements: EntitlementInfos, val managementURL: Uri?)

class EntitlementInfos(val all: Map<String, EntitlementInfo>) {
    val active: Map<String, EntitlementInfo> get() = all.filterValues { it.isActive }
}

class EntitlementInfo(val identifier: String, val isActive: Boolean)

class PurchasesError(val code: PurchasesErrorCode, val underlyingErrorMessage: String? = null) {
    val message: String get() = code.description
}

enum class PurchasesErrorCode(val description: String) {
    NetworkError("Error performing request."),
    PurchaseCancelledError("Purchase was cancelled."),
    PurchaseNotAllowedError("The device or user is not allowed to make the purchase."),
    ProductNotAvailableForPurchaseError("The product is not available for purchase."),
    ConfigurationError("There is an issue with your configuration."),
}
