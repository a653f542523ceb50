/*
 * Listener that, when an animation ends, calls finishCollapse on its scroll layout to leave the
 * layout collapsed. It ignores start and repeat events.
 */
package tv.melsadex.sdk.adContent.views;

import android.view.animation.Animation;

class ScrollCollapseListener implements Animation.AnimationListener {

    final ScrollNativeVideoLayout layout;

    ScrollCollapseListener(ScrollNativeVideoLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.finishCollapse();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
