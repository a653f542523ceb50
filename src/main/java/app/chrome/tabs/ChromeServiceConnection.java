/*
 * Forwards connect and disconnect events to a ConnectionCallback that it holds only weakly, so the
 * connection does not keep the caller alive. Once the callback has been collected, events are
 * silently dropped.
 */
package app.chrome.tabs;

import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import java.lang.ref.WeakReference;

public class ChromeServiceConnection extends CustomTabsServiceConnection {
    /**
     * The target is checked on each event, because it may have been collected at any point.
     */
    private WeakReference<ConnectionCallback> callbackRef;

    public ChromeServiceConnection(ConnectionCallback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient) {
        ConnectionCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onServiceConnected(customTabsClient);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        ConnectionCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onServiceDisconnected();
        }
    }
}
