/*
 * Relays ContainerObserver events to an ExpandableAdContainer. User presence recomputes ad state
 * through updateAdState, and screen-off calls onVideoCompleted() on the attached content, if there is one.
 */
package app.ad.readtop;

import app.view.ContainerObserver;

class ContainerViewListener implements ContainerObserver.VisibilityListener {

  final ExpandableAdContainer container;

  ContainerViewListener(ExpandableAdContainer container) {
    this.container = container;
  }

  @Override public void onUserPresent() {
    container.updateAdState();
  }

  @Override public void onScreenOff() {
    if (container.getAdContent() != null) {
      container.getAdContent().onVideoCompleted();
    }
  }
}
