package com.solrodor.library.event;

/**
 * Posted on the event bus when a topic's feed could not be loaded.
 */
public class TacoUpdateErrorEvent {
    public final String tacoKey;
    public final Throwable error;

    public TacoUpdateErrorEvent(String tacoKey, Throwable error) {
        this.tacoKey = tacoKey;
        this.error = error;
    }
}
