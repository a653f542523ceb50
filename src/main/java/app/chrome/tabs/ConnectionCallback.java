/*
 * Lets a connection report the connected client and any later disconnect.
 */
package app.chrome.tabs;

import b.c.a.h_2;

public interface ConnectionCallback {
    void onServiceDisconnected();

    void onServiceConnected(h_2 client);
}
