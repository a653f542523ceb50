/*
 * Forwards every global layout pass of the view tree to ListContainer.onConfigurationChanged.
 */
package app.ad.readtop;

import android.view.ViewTreeObserver;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  final ListContainer container;

  GlobalLayoutListener(ListContainer container) {
    this.container = container;
  }

  @Override public void onGlobalLayout() {
    container.onConfigurationChanged();
  }
}
