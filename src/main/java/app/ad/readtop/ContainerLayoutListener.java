/*
 * Adapts the view tree's global layout callback to ExpandableAdContainer.onGlobalLayout, so the
 * container can be added to a ViewTreeObserver.
 */
package app.ad.readtop;

import android.view.ViewTreeObserver;

class ContainerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  final ExpandableAdContainer container;

  ContainerLayoutListener(ExpandableAdContainer container) {
    this.container = container;
  }

  @Override public void onGlobalLayout() {
    container.onGlobalLayout();
  }
}
