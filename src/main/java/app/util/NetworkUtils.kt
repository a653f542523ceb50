/*
 * Network helpers.
 */
package app.util

object NetworkUtils {

    /** The User-Agent that requests send: the app's name and version, then the system's own agent. */
    @JvmStatic
    fun buildUserAgent(appName: String, appVersion: String): String {
        val system = System.getProperty("http.agent")
        return if (system.isNullOrEmpty()) "$appName/$appVersion" else "$appName/$appVersion $system"
    }
}
