package com.solrodor.library.event;

/**
 * Posted on the event bus when a topic starts loading (loading true) and when its stored articles
 * changed or the load ended (loading false).
 */
public class TacoUpdateEvent {
    private final String tacoKey;
    private final boolean loading;

    public TacoUpdateEvent(String tacoKey, boolean loading) {
        this.tacoKey = tacoKey;
        this.loading = loading;
    }

    public String getTacoKey() {
        return tacoKey;
    }

    public boolean isLoading() {
        return loading;
    }
}
