/* Stand-in for the JW Player Android SDK (served by no registry; nothing is played): only the members the app calls. */
package com.jwplayer.pub.api.events;

/** The events a listener is added for. */
public enum EventType {
    READY, EXTERNAL_METADATA, PLAY, PAUSE, COMPLETE, ERROR
}
