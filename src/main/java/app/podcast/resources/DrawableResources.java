/*
 * Copies the play and pause drawable ids into constants, as two play and pause pairs.
 */
package app.podcast.resources;

import com.walesonline.R;

/**
 * Drawable ids of the podcast screens.
 */
public final class DrawableResources {
    public static final int ic_play = R.drawable.ic_play;
    public static final int ic_pause = R.drawable.ic_pause;
    public static final int ic_pod_play = R.drawable.ic_pod_play;
    public static final int ic_pod_pause = R.drawable.ic_pod_pause;

    private DrawableResources() {
    }
}
