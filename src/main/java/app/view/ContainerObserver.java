/*
 * Forwards two system broadcasts, the user unlocking the device and the screen turning off, to a
 * VisibilityListener. Registration happens in the constructor and lasts until unregister, which
 * also drops the listener.
 */
package app.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import adserver.log.Logger;

/**
 * Listen for container status changes (e.g. user present and screen OFF)
 */
public class ContainerObserver extends BroadcastReceiver {
    protected Context context;
    protected ContainerObserver.VisibilityListener visibilityListener;

    /**
     * Listen for USER_PRESENT and SCREEN_OFF broadcasts.
     * Can then be unregistered
     *
     * @param context            context
     * @param visibilityListener callback for visibility changing
     */
    public ContainerObserver(Context context, ContainerObserver.VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
        this.context = context;
        // Two registrations of the same receiver on one context; a single unregisterReceiver call
        // removes both.
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_USER_PRESENT));
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    public void unregister() {
        visibilityListener = null;
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            Logger.warning("ApplicationVisibility", "unregisterReceiver exception : " + e);
        }
    }

    /**
     * Called when the system broadcast message corresponds
     *
     * @param context current context
     * @param intent  proper intent called
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored; the listener is null only after unregister, when no more
        // broadcasts arrive.
        if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            visibilityListener.onUserPresent();
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            visibilityListener.onScreenOff();
        }
    }

    /**
     * Interface for visibility change callback
     */
    public interface VisibilityListener {
        void onUserPresent();

        void onScreenOff();
    }
}
