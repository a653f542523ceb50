/*
 * Animation listener that ends an ad on a ReadTopAdContainer. At start it pauses playback and
 * hides the container view's controls; at the end it clears the expanded (fullscreenMode) and closeRequested flags and
 * tells the content the ad ended. The content is checked for null at each step.
 */
package app.ad.readtop;

import android.view.animation.Animation;

class ReadyCallback implements Animation.AnimationListener {
    final ReadTopAdContainer container;

    ReadyCallback(ReadTopAdContainer container) {
        this.container = container;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        container.fullscreenMode = false;
        container.closeRequested = false;
        if (container.getAdContent() != null) {
            container.getAdContent().onAdEnded();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // nothing
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (container.getAdContent() != null) {
            container.getAdContent().onPlaybackPaused();
        }

        if (container.animatedLayout != null) {
            container.animatedLayout.hideControls();
        }
    }
}
