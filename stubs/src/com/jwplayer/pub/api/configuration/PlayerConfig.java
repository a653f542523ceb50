/* Stand-in for the JW Player Android SDK (served by no registry; nothing is played): only the members the app calls. */
package com.jwplayer.pub.api.configuration;

/** What the player is set up with: the address of the video's playlist. */
public class PlayerConfig {
    private final String playlistUrl;

    private PlayerConfig(String playlistUrl) {
        this.playlistUrl = playlistUrl;
    }

    public String getPlaylistUrl() {
        return playlistUrl;
    }

    public static class Builder {
        private String playlistUrl;

        public Builder playlistUrl(String playlistUrl) {
            this.playlistUrl = playlistUrl;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(playlistUrl);
        }
    }
}
