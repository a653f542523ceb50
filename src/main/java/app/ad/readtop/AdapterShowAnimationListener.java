/*
 * Expand-animation callback for a ListContainer. It calls onCountDownStarted() on the content captured at
 * construction, not on whatever the container holds later. When the animation ends it calls
 * open(), unless the container's adContentView is already null.
 */
package app.ad.readtop;

import android.view.animation.Animation;

import tv.melsadex.sdk.adContent.AdContent;

class AdapterShowAnimationListener implements Animation.AnimationListener {

  final ListContainer container;
  final AdContent content;

  AdapterShowAnimationListener(ListContainer container, AdContent content) {
    this.container = container;
    this.content = content;
  }

  @Override public void onAnimationStart(Animation animation) {
    content.onCountDownStarted();
  }

  @Override public void onAnimationEnd(Animation animation) {
    if (container.adContentView == null) {
      return;
    }
    container.open();
  }

  @Override public void onAnimationRepeat(Animation animation) {

  }
}
