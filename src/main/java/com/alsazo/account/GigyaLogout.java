/*
 * Logs out by clearing the given TextFormField's value and then calling logout on the Gigya
 * client.
 */
package com.alsazo.account;

import com.gigya.socialize.android.GSAPI;

public class GigyaLogout implements Clearable {

    private GSAPI client;
    private final TextFormField sessionStore;

    public GigyaLogout(GSAPI client, TextFormField sessionStore) {
        this.client = client;
        this.sessionStore = sessionStore;
    }

    @Override
    public void clear() {
        sessionStore.clearValue();

        client.logout();
    }
}
