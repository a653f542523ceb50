/*
 * Relays ContainerObserver visibility events to a ReadTopAdContainer: user presence checks the
 * visibility again; screen off, when content exists, calls onVideoCompleted and queues a visibility
 * check.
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
        container.tryShowAd();
    }

    @Override
    public void onScreenOff() {
        if (container.getAdContent() != null) {
            container.getAdContent().onVideoCompleted();
            container.pendingVisibilityCheck = true;
        }
    }
}
