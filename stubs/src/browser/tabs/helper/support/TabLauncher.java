/*
 * Stand-in for the custom-tabs helper (the sample "CustomTabActivityHelper" that apps copy; no registry
 * serves it). It binds the browser's custom-tabs service when one is installed, hands out its session,
 * and opens a link in a custom tab, or through the fallback when no browser offers custom tabs.
 */
package browser.tabs.helper.support;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import java.util.List;

public class TabLauncher {

    /** Opens the link some other way when no custom-tabs browser is there. */
    public interface Fallback {
        void openUri(Activity activity, Uri uri);
    }

    private static final String ACTION_CUSTOM_TABS_CONNECTION =
            "android.support.customtabs.action.CustomTabsService";

    private CustomTabsClient client;
    private CustomTabsSession session;
    private CustomTabsServiceConnection connection;

    public static void openCustomTab(Activity activity, CustomTabsIntent intent, Uri uri, Fallback fallback) {
        String packageName = findCustomTabsPackage(activity);
        if (packageName == null) {
            if (fallback != null) {
                fallback.openUri(activity, uri);
            }
            return;
        }
        intent.intent.setPackage(packageName);
        intent.launchUrl(activity, uri);
    }

    /** Asks the browser to keep the app alive while the tab shows. */
    public static void addKeepAliveExtra(Context context, Intent intent) {
        Intent keepAlive = new Intent().setClassName(context.getPackageName(), TabLauncher.class.getName());
        intent.putExtra("android.support.customtabs.extra.KEEP_ALIVE", keepAlive);
    }

    public void bindCustomTabsService(Activity activity) {
        if (client != null) {
            return;
        }
        String packageName = findCustomTabsPackage(activity);
        if (packageName == null) {
            return;
        }
        connection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient connected) {
                client = connected;
                client.warmup(0L);
                session = client.newSession(null);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                client = null;
                session = null;
            }
        };
        CustomTabsClient.bindCustomTabsService(activity, packageName, connection);
    }

    public void unbindCustomTabsService(Activity activity) {
        if (connection == null) {
            return;
        }
        activity.unbindService(connection);
        client = null;
        session = null;
        connection = null;
    }

    public CustomTabsSession getSession() {
        return session;
    }

    private static String findCustomTabsPackage(Context context) {
        Intent serviceIntent = new Intent(ACTION_CUSTOM_TABS_CONNECTION);
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(serviceIntent, 0);
        return services.isEmpty() ? null : services.get(0).serviceInfo.packageName;
    }
}
