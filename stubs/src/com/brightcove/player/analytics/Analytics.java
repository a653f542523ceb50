/*
 * Stand-in for the Brightcove Player SDK's analytics settings (not served by a public registry):
 * only the setters the app calls; it holds the values.
 */
package com.brightcove.player.analytics;

public class Analytics {
    private String account;
    private String source;
    private String destination;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getAccount() {
        return account;
    }

    public String getSource() {
        return source;
    }

    public String getDestination() {
        return destination;
    }
}
