/*
 * Gives the success screen its configured entitlements and share-app flag from ConfigRepository,
 * and refreshes purchase data on request.
 */
package com.jaltevio.subscription.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import config.ConfigRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import entitlement.Entitlement
import javax.inject.Inject
import kotlinx.coroutines.launch
import subscription.PurchaseRepository

@HiltViewModel
class SubscriptionSuccessViewModel @Inject constructor(
    private val purchaseRepository: PurchaseRepository,
    private val configRepository: ConfigRepository
) : ViewModel() {

    fun getAvailableEntitlements(): List<Entitlement> {
        return configRepository.getEntitlements()
    }

    fun isShareSubscriptionAppEnabled(): Boolean {
        return configRepository.isEnabled(Entitlement.SHARE_SUBSCRIPTION_APP)
    }

    /**
     * Launched in viewModelScope, so the refresh is cancelled when the view model is cleared.
     */
    fun loadPurchaseStatus() {
        viewModelScope.launch {
            purchaseRepository.refresh()
        }
    }
}
