/*
 * Connects to the device's custom tabs browser and opens links. CustomTabsManager binds the
 * service and keeps the session it hands out. CustomTabsHelper builds a tab intent on that session
 * with a toolbar colour and a close icon. openCustomTab sends a link to the app's link dispatcher
 * first and falls back to the tab. bindService must run before getSession can return a session,
 * and unbindService drops both.
 */
package customtabs

import android.app.Activity
import android.content.ComponentName
import android.net.Uri
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import linkdispatcher.LinkDispatcherNavigatable

/** A connection to the browser's custom tabs service, giving the session the tabs open in. */
open class CustomTabsManager {
    /**
     * Null until the service connects, and again after a disconnect or an unbind; intents built
     * meanwhile get no session.
     */
    private var session: CustomTabsSession? = null
    private var connection: CustomTabsServiceConnection? = null

    fun getSession(): CustomTabsSession? = session

    fun bindService(activity: Activity) {
        // No browser that supports custom tabs: nothing is bound and the session stays null.
        val browser = CustomTabsClient.getPackageName(activity, null) ?: return
        connection = object : CustomTabsServiceConnection() {
            override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
                // Warms the browser up so that the first tab opens faster.
                client.warmup(0)
                session = client.newSession(null)
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                session = null
            }
        }.also { CustomTabsClient.bindCustomTabsService(activity, browser, it) }
    }

    fun unbindService(activity: Activity) {
        // Unbinds only a connection this manager made; a second call finds it null and does
        // nothing.
        connection?.let(activity::unbindService)
        connection = null
        session = null
    }

    companion object {
        /** Opens [uri] in the app when the link dispatcher knows it, else in a custom tab. */
        fun openCustomTab(activity: Activity, intent: CustomTabsIntent, uri: Uri, navigatable: LinkDispatcherNavigatable) {
            // navigate returns true when the dispatcher handled the link inside the app; only then
            // is the tab skipped.
            if (!navigatable.navigate(activity, uri)) intent.launchUrl(activity, uri)
        }
    }
}

/** The same connection, as the comments screen names it. */
class CustomTabsHelper : CustomTabsManager() {
    companion object {
        fun getCustomTabsIntent(activity: Activity, session: CustomTabsSession?, closeIcon: Int, toolbarColor: Int): CustomTabsIntent =
            CustomTabsIntent.Builder(session)
                .setDefaultColorSchemeParams(CustomTabColorSchemeParams.Builder().setToolbarColor(ContextCompat.getColor(activity, toolbarColor)).build())
                .apply { ContextCompat.getDrawable(activity, closeIcon)?.let { setCloseButtonIcon(it.toBitmap()) } }
                .build()

        fun launch(activity: Activity, intent: CustomTabsIntent, uri: Uri, navigatable: LinkDispatcherNavigatable) =
            openCustomTab(activity, intent, uri, navigatable)
    }
}

object CustomTabsIntentFactory {
    fun getCustomTabsIntent(activity: Activity, session: CustomTabsSession?, closeIcon: Int, toolbarColor: Int) =
        CustomTabsHelper.getCustomTabsIntent(activity, session, closeIcon, toolbarColor)
}
