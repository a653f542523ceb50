/*
 * Collapse counterpart of ShowAnimationListener. At the start it calls onPlaybackPaused() on the content and
 * unregisters the container observer. At the end it clears expanded and animating and calls onAdEnded().
 * onCloseRequested issues the same pair directly when no animation runs.
 */
package app.ad.readtop;

import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {

  final ExpandableAdContainer container;

  HideAnimationListener(ExpandableAdContainer container) {
    this.container = container;
  }

  @Override public void onAnimationStart(Animation animation) {
    if (container.getAdContent() != null) {
      container.getAdContent().onPlaybackPaused();
    }
    if (container.containerObserver != null) {
      container.containerObserver.unregister();
    }
  }

  @Override public void onAnimationEnd(Animation animation) {
    container.expanded = false;
    container.animating = false;
    if (container.getAdContent() != null) {
      container.getAdContent().onAdEnded();
    }
  }

  @Override public void onAnimationRepeat(Animation animation) {
  }

}
