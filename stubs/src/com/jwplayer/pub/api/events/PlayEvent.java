/* Stand-in for the JW Player Android SDK (served by no registry; nothing is played): only the members the app calls. */
package com.jwplayer.pub.api.events;

/** Reported by the stand-in player: play. */
public class PlayEvent {
}
