/*
 * Implements both the content listener and the container listener, appending a fixed name to the
 * public events list for each callback, so tests can assert which events arrived and in what
 * order. onSoundStateChanged records soundOn or soundOff depending on its argument. The list is
 * only ever appended to, so a test sees every event since the listener was made.
 */
package tv.melsadex.sdk.adContent;

import java.util.ArrayList;
import java.util.List;

import tv.melsadex.sdk.adContent.container.AdContainerListener;

/**
 * Test helper: records the content's and the player controls' events by name, as the publisher
 * receives them.
 */
public class RecordingAdListener implements AdContentListener, AdContainerListener {
    /**
     * Tests read this list directly, for example checking contains("adReady") or printing it in a
     * failure message.
     */
    public final List<String> events = new ArrayList<>();

    @Override public void onError(Exception e) { events.add("error"); }
    @Override public void onAdReady() { events.add("adReady"); }
    /**
     * Progress updates are not recorded, so the list does not depend on how many progress ticks
     * playback produces.
     */
    @Override public void onProgress(int progress) { }
    @Override public void onAdStarted() { events.add("adStarted"); }
    @Override public void onSkipAvailable() { events.add("skipAvailable"); }
    @Override public void onCloseAvailable() { events.add("closeAvailable"); }
    @Override public void onAdClicked() { events.add("adClicked"); }
    @Override public void onCountDownEnd() { events.add("countDownEnd"); }
    @Override public void onAdClosed() { events.add("adClosed"); }
    @Override public void onAdSkipped() { events.add("adSkipped"); }
    @Override public void onAdCompleted() { events.add("adCompleted"); }
    @Override public void onAdVisible() { events.add("adVisible"); }
    @Override public void onAdFullscreen() { events.add("adFullscreen"); }
    @Override public void onReady() { events.add("ready"); }
    @Override public void onSoundStateChanged(boolean isSoundOn) { events.add(isSoundOn ? "soundOn" : "soundOff"); }
    @Override public void onPlay() { events.add("play"); }
    @Override public void onPause() { events.add("pause"); }
    @Override public void onResume() { events.add("resume"); }
    @Override public void onEnd() { events.add("end"); }
    @Override public void onClose() { events.add("close"); }
    @Override public void onEndscreenShown() { events.add("endscreenShown"); }
    @Override public void onFullscreen() { events.add("fullscreen"); }
    @Override public void onReplay() { events.add("replay"); }
    @Override public void onSkip() { events.add("skip"); }
    /**
     * The no-argument onError is recorded as containerError, which keeps it apart from the "error"
     * recorded by onError(Exception).
     */
    @Override public void onError() { events.add("containerError"); }
}
