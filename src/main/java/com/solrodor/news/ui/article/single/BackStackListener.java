/*
 * Keeps the bottom navigation in step with the fragment back stack. It is hidden while entries
 * remain, such as the comments screen, and shown again when the stack empties, at which point the
 * listener unregisters itself.
 */
package com.solrodor.news.ui.article.single;

import androidx.fragment.app.FragmentManager;

import timber.log.Timber;

class BackStackListener implements FragmentManager.OnBackStackChangedListener {
  final SingleArticleActivity activity;

  BackStackListener(SingleArticleActivity activity) {
    this.activity = activity;
  }

  @Override public void onBackStackChanged() {
    FragmentManager fragmentManager = activity.getSupportFragmentManager();
    Timber.d("BackStack count: %s", fragmentManager.getBackStackEntryCount());

    if (fragmentManager.getBackStackEntryCount() <= 0) {
      activity.showBottomNavigation();

      fragmentManager.removeOnBackStackChangedListener(this);
      return;
    }

    activity.hideBottomNavigation();
  }
}
