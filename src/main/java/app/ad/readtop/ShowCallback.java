/*
 * Animation listener that opens an ad on a ReadTopAdContainer. At start it signals the countdown
 * start and sets viewReady2, so viewReady2 is true only while the animation runs. At the end it
 * sets animating, clears viewReady2, removes the view listener, updates the parallax, shows the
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
        container.animating = true;
        container.viewReady2 = false;
        container.removeViewListener();
        container.updateParallax();

        container.adView.setControlVisibility(View.VISIBLE);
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
        container.viewReady2 = true;
    }
}
