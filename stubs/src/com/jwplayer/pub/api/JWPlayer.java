/*
 * Stand-in for the JW Player Android SDK's player (served by no registry; nothing is played): only the members
 * the app calls. setup reports ready (or an error for a config without a playlist) on the main thread; play and
 * pause, as the player view's control is used, report play and pause to the listeners added for them.
 */
package com.jwplayer.pub.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.EventType;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.ReadyEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.playlists.ExternalMetadata;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class JWPlayer {
    /** Told of the config the player is set up with (the player view shows it). */
    public interface SetupListener {
        void onSetup(PlayerConfig config);
    }

    private final Map<EventType, List<Object>> listeners = new EnumMap<>(EventType.class);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final SetupListener setupListener;
    private PlayerConfig config;
    private List<ExternalMetadata> externalMetadata = new ArrayList<>();
    private boolean fullscreen;
    private boolean playing;

    public JWPlayer(SetupListener setupListener) {
        this.setupListener = setupListener;
    }

    public void setup(PlayerConfig config) {
        this.config = config;
        setupListener.onSetup(config);
        main.post(() -> {
            if (TextUtils.isEmpty(config.getPlaylistUrl())) {
                for (Object l : listenersFor(EventType.ERROR)) ((VideoPlayerEvents.OnErrorListener) l).onError(new ErrorEvent("No playlist"));
            } else {
                for (Object l : listenersFor(EventType.READY)) ((VideoPlayerEvents.OnReadyListener) l).onReady(new ReadyEvent());
            }
        });
    }

    public PlayerConfig getConfig() {
        return config;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void play() {
        if (config == null || playing) return;
        playing = true;
        for (Object l : listenersFor(EventType.PLAY)) ((VideoPlayerEvents.OnPlayListener) l).onPlay(new PlayEvent());
    }

    public void pause() {
        if (!playing) return;
        playing = false;
        for (Object l : listenersFor(EventType.PAUSE)) ((VideoPlayerEvents.OnPauseListener) l).onPause(new PauseEvent());
    }

    public boolean getFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen, boolean allowRotation) {
        this.fullscreen = fullscreen;
    }

    public void setExternalMetadata(List<ExternalMetadata> externalMetadata) {
        this.externalMetadata = new ArrayList<>(externalMetadata);
    }

    public void addListener(EventType type, Object listener) {
        listenersFor(type).add(listener);
    }

    public void removeListener(EventType type, Object listener) {
        listenersFor(type).remove(listener);
    }

    private List<Object> listenersFor(EventType type) {
        List<Object> list = listeners.get(type);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(type, list);
        }
        return list;
    }
}
