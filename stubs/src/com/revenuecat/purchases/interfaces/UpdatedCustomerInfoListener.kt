/* Stand-in for RevenueCat's listener interface (see com.revenuecat.purchases.Purchases in stubs/). */
package com.revenuecat.purchases.interfaces

import com.revenuecat.purchases.CustomerInfo

fun interface UpdatedCustomerInfoListener {
    fun onReceived(customerInfo: CustomerInfo)
}
