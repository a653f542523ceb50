/*
 * Stand-in for the YouTube Android Player API's initialisation result (the API is served by no
 * registry).
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    INVALID_APPLICATION_SIGNATURE,
    DEVELOPER_KEY_INVALID,
    INTERNAL_ERROR
}
