/*
 * Forwards every global layout pass of the observed view tree to the container's updateVisibility.
 */
package app.ad.readtop;

import android.view.ViewTreeObserver;

class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ReadTopAdContainer container;

    LayoutChangeListener(ReadTopAdContainer container) {
        this.container = container;
    }

    @Override
    public void onGlobalLayout() {
        container.updateVisibility();
    }
}
