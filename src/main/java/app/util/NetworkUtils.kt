/*
 * Network helpers.
 */
package app.util

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {

    /** Whether the device has a connected network now. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }

    /** The User-Agent that requests send: the app's name and version, then the system's own agent. */
    @JvmStatic
    fun buildUserAgent(appName: String, appVersion: String): String {
        val system = System.getProperty("http.agent")
        return if (system.isNullOrEmpty()) "$appName/$appVersion" else "$appName/$appVersion $system"
    }
}
