package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri

/** Whether the device has a network connection. */
class NetworkChecker(private val context: Context) {
    @Suppress("DEPRECATION")
    fun isConnected(): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

    fun isOnline(): Boolean = isConnected()
}

/** Whether an address is of the publication's own site (the article's links). */
class DomainChecker(private val siteHost: () -> String?) {
    fun isOwnDomain(url: String): Boolean = Uri.parse(url).host.let { it != null && it == siteHost() }
}
