package app.ad.readtop;

import tv.melsadex.sdk.adContent.AdContent;

/**
 * What a publisher asks of its ad container: the content it holds, its lifecycle (load, show,
 * hide, pause, fullscreen, clear, destroy) and the names it logs.
 */
public interface AdContainerControl {
    AdContent getAdContent();

    void removeAdContent();

    Integer getAdContentId();

    /** The id of the held content in AdContentRegistry, null when none is registered. */
    String getRegistryId();

    String getTypeName();

    void onLoadStart();

    void show();

    void hide();

    void pause();

    void resume();

    void setPaused(boolean paused);

    void prepareFullscreen();

    void exitFullscreen();

    /** Removes the current ad; the container can take another one. */
    void clear();

    /** Final teardown of the container. */
    void destroy();

    void clean();
}
