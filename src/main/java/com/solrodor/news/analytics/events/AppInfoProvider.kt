/*
 * Answers ArticleLookup's connection type by asking Android's connectivity service for the active
 * network on every call, so the answer reflects the network at that moment.
 */
package com.solrodor.news.analytics.events

import android.content.Context
import android.net.ConnectivityManager

/**
 * Reads the active network from the connectivity service each time it is asked.
 */
class AppInfoProvider(context: Context) : ArticleLookup {

    private val connectivity = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @Suppress("DEPRECATION")
    override fun getConnectionType(): String {
        val network = connectivity.activeNetworkInfo
        return when {
            // Having no active network and having one that is not yet connected both count as
            // offline.
            network == null || !network.isConnected -> "offline"
            network.type == ConnectivityManager.TYPE_WIFI -> "wifi"
            network.type == ConnectivityManager.TYPE_MOBILE -> "mobile"
            else -> "other"
        }
    }
}
