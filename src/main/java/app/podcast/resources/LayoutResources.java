/*
 * Gives the podcast code four layout ids from one class: the mini player, the player fragment, the
 * player activity and the list fragment.
 */
package app.podcast.resources;

import com.walesonline.R;

/**
 * Layout ids of the podcast screens.
 */
public final class LayoutResources {
    public static final int podcast_miniplayer_fragment = R.layout.podcast_miniplayer_fragment;
    public static final int fragment_podcast_player = R.layout.fragment_podcast_player;
    public static final int activity_podcast_player = R.layout.activity_podcast_player;
    public static final int podcasts_list_fragment_layout = R.layout.podcasts_list_fragment_layout;

    private LayoutResources() {
    }
}
