/*
 * Drives an ExpandableAdContainer through its expand animation, calling onCountDownStarted() on the
 * content at the start and onCountDownEnded() at the end. While it runs, animating is set, which makes updateContentView and
 * onGlobalLayout return early. At the end the container is marked expanded, its layout and ad
 * state are refreshed and the controls are shown.
 */
package app.ad.readtop;

import android.view.View;
import android.view.animation.Animation;

import tv.melsadex.sdk.adContent.views.NativeVideoAdLayout;

class ShowAnimationListener implements Animation.AnimationListener {

  final ExpandableAdContainer container;

  ShowAnimationListener(ExpandableAdContainer container) {
    this.container = container;
  }

  @Override public void onAnimationStart(Animation animation) {
    if (container.getAdContent() != null) {
      container.getAdContent().onCountDownStarted();
    }

    container.animating = true;
  }

  @Override public void onAnimationEnd(Animation animation) {
    container.expanded = true;
    container.animating = false;

    // clean nulls adContainerView, so a container cleaned mid-animation stops here after its flags
    // are updated.
    if (container.adContainerView == null) {
      return;
    }

    container.updateContentView();
    container.updateAdState();
    container.adContainerView.setControlVisibility(View.VISIBLE);

    switch (container.containerType) {
      case WebView:
        ((NativeVideoAdLayout) container.adContainerView).showPlaceholder(false);
        break;
      case ScrollView:
      case NestedScrollView:
      default:
        break;
    }

    if (container.getAdContent() != null) {
      container.getAdContent().onCountDownEnded();
    }
  }

  @Override public void onAnimationRepeat(Animation animation) {

  }
}
