/*
 * Forwards connect and disconnect events to a ConnectionCallback that it holds only weakly, so the
 * connection does not keep the caller alive. Once the callback has been collected, events are
 * silently dropped.
 */
package app.chrome.tabs;

import android.content.ComponentName;

import b.c.a.h_2;
import b.c.a.k_2;

import java.lang.ref.WeakReference;

public class ChromeServiceConnection extends k_2 {
    /**
     * The target is checked on each event, because it may have been collected at any point.
     */
    private WeakReference<ConnectionCallback> callbackRef;

    public ChromeServiceConnection(ConnectionCallback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void a(ComponentName componentName, h_2 customTabsClient) {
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
