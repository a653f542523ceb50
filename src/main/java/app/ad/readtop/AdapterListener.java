/*
 * Relays ContainerObserver events to a ListContainer: user presence calls refreshState, and
 * screen-off calls onVideoCompleted() on the attached content when there is one.
 */
package app.ad.readtop;

import app.view.ContainerObserver;

class AdapterListener implements ContainerObserver.VisibilityListener {

  final ListContainer container;

  AdapterListener(ListContainer container) {
    this.container = container;
  }

  @Override public void onUserPresent() {
    container.refreshState();
  }

  @Override public void onScreenOff() {
    if (container.getAdContent() != null) {
      container.getAdContent().onVideoCompleted();
    }
  }
}
