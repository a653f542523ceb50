/*
 * Lets a connection report the connected client and any later disconnect.
 */
package app.chrome.tabs;

import androidx.browser.customtabs.CustomTabsClient;

public interface ConnectionCallback {
    void onServiceDisconnected();

    void onServiceConnected(CustomTabsClient client);
}
