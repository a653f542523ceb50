/*
 * Shared base for ad containers: it holds the context, event listener and configuration, attaches
 * one AdContent at a time and records whether visibility has already been sent to it. setAdContent
 * registers the content in AdContentRegistry and hands the id to the content. removeAdContent
 * unregisters the id before dropping the content. pause and resume toggle a paused flag.
 * updateVisibility sends a visibility value to the content only when it differs from surfaceReady
 * or when forced.
 */
package app.ad.readtop;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import adserver.log.Logger;
import app.touch.AdapterPayload;
import tv.melsadex.sdk.adContent.AdContent;
import tv.melsadex.sdk.adContent.AdContentRegistry;
import tv.melsadex.sdk.publisher.MelsadexConfiguration;

public abstract class AdContainer implements AdContainerControl, AdapterPayload {

    protected Context context;
    protected AdContainerEvents listener;
    protected MelsadexConfiguration configuration;

    protected Integer adContentId;

    protected boolean surfaceReady;
    protected boolean viewReady;
    protected boolean notified;
    /** The slot states were sent for the current load. */
    protected boolean ready;

    protected int optimalHeight;
    protected WindowManager windowManager;
    protected Display display;

    protected AdContainer(Context context, AdContainerEvents listener, MelsadexConfiguration configuration) {
        this.context = context;
        this.listener = listener;
        this.configuration = configuration;
    }

    /**
     * True when the requested visibility differs from the last value sent, which surfaceReady
     * records.
     */
    private boolean isStateChanged(boolean visible) {
        return surfaceReady != visible;
    }

    public void setAdContent(AdContent adContent) {
        adContentId = AdContentRegistry.getInstance().register(adContent);
        adContent.setAdContentId(adContentId);
        this.adContent = adContent;
        // Cleared so the first visible result for new content is always sent, because
        // updateVisibility skips values equal to surfaceReady.
        surfaceReady = false;
        // Content attached while paused gets the same onPause() call that pause() makes on existing
        // content.
        if (paused) {
            adContent.onPause();
        }
    }

    @Override
    public AdContent getAdContent() {
        return adContent;
    }

    @Override
    public void removeAdContent() {
        if (adContentId != null) {
            Logger.debug("AdContainer", "registry removeAdContent #" + Integer.toString(adContentId));
            AdContentRegistry.getInstance().unregister(adContentId);
        } else {
            Logger.debug("AdContainer", "registry removeAdContent null mAdContentId. mAdContent:" + adContent);
        }
        adContentId = null;
        adContent = null;
    }

    @Override
    public Integer getAdContentId() {
        return adContentId;
    }

    @Override
    public void clean() {
        context = null;
        windowManager = null;
        display = null;
        configuration = null;
        listener = null;
    }

    @Override
    public void pause() {
        paused = true;
        if (getAdContent() != null) {
            adContent.onPause();
        }
    }

    @Override
    public void resume() {
        paused = false;
        if (getAdContent() != null) {
            // Forces the last sent value to go out again, since isStateChanged alone would see no
            // change; with surfaceReady true, onViewabilityChanged(true) is sent again.
            updateVisibility(surfaceReady, true);
        }
    }

    protected void updateVisibility(boolean visible, boolean force) {
        // With surfaceReady false, a call with true sends onViewabilityChanged(true) and stores true, and a second
        // call with true sends nothing.
        if (isStateChanged(visible) || force) {
            if (getAdContent() != null) {
                getAdContent().onViewabilityChanged(visible);
                this.surfaceReady = visible;
            }
        }
    }

    private boolean paused = false;

    private AdContent adContent;

    public void setViewListener() {
    }

    // The publisher's lifecycle calls run the container's own steps below.
    @Override
    public String getRegistryId() {
        return adContentId != null ? Integer.toString(adContentId) : null;
    }

    @Override
    public void onLoadStart() {
        setContainerListener();
    }

    @Override
    public void show() {
        showAdContainer();
    }

    @Override
    public void hide() {
        onCloseRequested();
    }

    @Override
    public void setPaused(boolean paused) {
        if (paused) {
            pause();
        } else {
            resume();
        }
    }

    @Override
    public void prepareFullscreen() {
        openFullscreen();
    }

    @Override
    public void exitFullscreen() {
        updateView();
    }

    @Override
    public void clear() {
        resetAdContainer();
    }

    @Override
    public void destroy() {
        cleanAdContainer();
    }

    /** Reports the slot state to the listener once loading starts. */
    public abstract void setContainerListener();

    public abstract void showAdContainer();

    public abstract void onCloseRequested();

    public abstract void openFullscreen();

    public abstract void resetAdContainer();

    /** Binds the content to the container's view again. */
    public void updateView() {
    }

    /** The player's surface came or went. */
    public void onPlayerChange(boolean surfaceAvailable) {
    }

    public void cleanAdContainer() {
        clean();
    }

    @Override
    public void onMove() {
    }

    @Override
    public void onTap() {
    }
}
