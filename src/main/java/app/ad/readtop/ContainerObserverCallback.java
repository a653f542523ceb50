/*
 * Relays ContainerObserver visibility events to a ReadTopAdContainer: user presence updates the
 * parallax; screen off, when content exists, calls onVideoCompleted and sets pendingHide.
 */
package app.ad.readtop;

import app.view.ContainerObserver;

class ContainerObserverCallback implements ContainerObserver.VisibilityListener {
    final ReadTopAdContainer container;

    ContainerObserverCallback(ReadTopAdContainer container) {
        this.container = container;
    }

    @Override
    public void onUserPresent() {
        container.updateParallax();
    }

    @Override
    public void onScreenOff() {
        if (container.getAdContent() != null) {
            container.getAdContent().onVideoCompleted();
            container.pendingHide = true;
        }
    }
}
