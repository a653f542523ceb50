/*
 * Animation listener that opens an ad on a ReadTopAdContainer. At start it signals the countdown
 * start and sets closeRequested, so the container's work is skipped while the animation runs. At the
 * end it sets fullscreenMode (expanded), clears closeRequested, removes the view listener, checks the
 * visibility, shows the
 * controls and signals the countdown end.
 */
package app.ad.readtop;

import android.view.View;
import android.view.animation.Animation;

class ShowCallback implements Animation.AnimationListener {
    final ReadTopAdContainer container;

    ShowCallback(ReadTopAdContainer container) {
        this.container = container;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        container.fullscreenMode = true;
        container.closeRequested = false;
        container.removeViewListener();
        container.tryShowAd();

        container.animatedLayout.setControlVisibility(View.VISIBLE);
        if (container.getAdContent() != null) {
            container.getAdContent().onCountDownEnded();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // nothing
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (container.getAdContent() != null) {
            container.getAdContent().onCountDownStarted();
        }
        container.closeRequested = true;
    }
}
