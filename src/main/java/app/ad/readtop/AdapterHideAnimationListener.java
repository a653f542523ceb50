/*
 * Collapse-animation callback for a ListContainer. When the animation starts, it calls onPlaybackPaused() on the
 * current content, if any, and unregisters the container's viewTracker when present. When it ends,
 * it hands off to the container's close().
 */
package app.ad.readtop;

import android.view.animation.Animation;

import adserver.log.Logger;

class AdapterHideAnimationListener implements Animation.AnimationListener {

  private static final String TAG = "ExpandableAdapterAdContainer";

  final ListContainer container;

  AdapterHideAnimationListener(ListContainer container) {
    this.container = container;
  }

  @Override public void onAnimationStart(Animation animation) {
    Logger.debug(TAG, "closeAdContainer start");
    if (container.getAdContent() != null) {
      container.getAdContent().onPlaybackPaused();
    }

    if (container.viewTracker != null) {
      container.viewTracker.unregister();
    }
  }

  @Override public void onAnimationEnd(Animation animation) {
    Logger.debug(TAG, "closeAdContainer end");
    container.close();
  }

  @Override public void onAnimationRepeat(Animation animation) {
  }
}
