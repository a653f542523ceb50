/* Stand-in for the JW Player Android SDK (served by no registry; nothing is played): only the members the app calls. */
package com.jwplayer.pub.api.license;

import android.content.Context;

/** Keeps the licence key the app hands the player (the stand-in checks none). */
public class LicenseUtil {
    private static String licenseKey;

    public void setLicenseKey(Context context, String key) {
        licenseKey = key;
    }
}
