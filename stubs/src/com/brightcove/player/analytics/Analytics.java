/*
 * Stand-in for the Brightcove Player SDK's analytics settings (not served by a public registry):
 * only the setters the app calls. Nothing is reported here, so the settings are not kept.
 */
package com.brightcove.player.analytics;

public class Analytics {
    public void setAccount(String account) {
    }

    public void setSource(String source) {
    }

    public void setDestination(String destination) {
    }
}
