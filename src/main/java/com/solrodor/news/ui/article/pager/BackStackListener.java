/*
 * Relays fragment back stack changes to ArticleDetailActivity. An empty stack returns the activity
 * to article mode and the listener unregisters itself, so registerBackStackListener must add it
 * again the next time comments open. A non-empty stack keeps comments mode.
 */
package com.solrodor.news.ui.article.pager;

import androidx.fragment.app.FragmentManager;

import timber.log.Timber;

class BackStackListener implements FragmentManager.OnBackStackChangedListener {

    final ArticleDetailActivity activity;

    BackStackListener(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackStackChanged() {
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Timber.d("BackStack count: %s", fragmentManager.getBackStackEntryCount());

        if (fragmentManager.getBackStackEntryCount() <= 0) {
            activity.onBackStackEmpty();
            fragmentManager.removeOnBackStackChangedListener(this);
        } else {
            activity.onBackStackNotEmpty();
        }
    }
}
