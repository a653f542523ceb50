/*
 * Shows the full-screen player by putting a player fragment into the layout's fragment container.
 * The fragment is built from the episode description carried by the launching intent.
 */
package com.jaltevio.podcasts.ui.player.fullscreen;

import android.os.Bundle;
import android.support.v4.media.MediaDescriptionCompat;

import androidx.appcompat.app.AppCompatActivity;

import app.podcast.resources.IdRes;
import app.podcast.resources.LayoutResources;

/**
 * Hosts the full-screen podcast player for the episode handed over in "extra_media_description".
 */
public class PodcastPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_podcast_player);
        // Skipped on recreation because the fragment manager restores the fragment it already
        // holds, and replacing it would drop that fragment's state.
        if (savedInstanceState == null) {
            // getParcelableExtra returns null when the extra is absent, and that null is passed on
            // to the fragment.
            MediaDescriptionCompat description = getIntent().getParcelableExtra("extra_media_description");
            getSupportFragmentManager().beginTransaction()
                    .replace(IdRes.podcast_player_fragment, PodcastPlayerFragment.newInstance(description))
                    .commit();
        }
    }
}
