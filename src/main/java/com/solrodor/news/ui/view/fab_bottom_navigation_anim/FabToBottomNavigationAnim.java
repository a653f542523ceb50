/*
 * Switches between a floating button and a bottom navigation view by sliding both over the same
 * duration. One flag records which view shows, and it is saved to and restored from a Bundle. At
 * construction the flag follows the navigation view's visibility. Each view is made visible before
 * it slides in and is hidden only when its slide-out ends.
 */
package com.solrodor.news.ui.view.fab_bottom_navigation_anim;

import android.os.Bundle;
import android.view.View;

/**
 * Swaps the article screen's floating button for its bottom toolbar and back: showing the toolbar
 * hides the button, hiding it brings the button back. Which one shows survives a state restore.
 */
public class FabToBottomNavigationAnim {

    private static final String KEY_NAVIGATION_SHOWN = "fab_to_bottom_navigation_shown";
    private static final long DURATION_MS = 200;

    private final View fab;
    private final View navigationView;
    private final int fabMargin;
    private boolean navigationShown;

    public FabToBottomNavigationAnim(View fab, View navigationView, int fabMargin) {
        this.fab = fab;
        this.navigationView = navigationView;
        this.fabMargin = fabMargin;
        navigationShown = navigationView.getVisibility() == View.VISIBLE;
    }

    public void showNavigationView() {
        navigationShown = true;
        // The button slides down by its height plus fabMargin, for example 56 + 16 = 72 px, so it
        // is fully off screen before it turns invisible.
        fab.animate().translationY(fab.getHeight() + fabMargin).setDuration(DURATION_MS)
                .withEndAction(() -> fab.setVisibility(View.INVISIBLE));
        navigationView.setVisibility(View.VISIBLE);
        navigationView.animate().translationY(0).setDuration(DURATION_MS);
    }

    public void hideNavigationView() {
        navigationShown = false;
        fab.setVisibility(View.VISIBLE);
        fab.animate().translationY(0).setDuration(DURATION_MS);
        // Once off screen the navigation view becomes GONE rather than INVISIBLE, so it gives up
        // its layout space.
        navigationView.animate().translationY(navigationView.getHeight()).setDuration(DURATION_MS)
                .withEndAction(() -> navigationView.setVisibility(View.GONE));
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_NAVIGATION_SHOWN, navigationShown);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // A bundle without the key keeps the current flag. Either way, the matching animation is
        // replayed to put both views in place.
        if (savedInstanceState.getBoolean(KEY_NAVIGATION_SHOWN, navigationShown)) {
            showNavigationView();
        } else {
            hideNavigationView();
        }
    }
}
