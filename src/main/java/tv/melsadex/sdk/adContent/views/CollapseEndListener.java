/*
 * Listener that, when an animation ends, calls finishCollapse on its layout to leave the layout
 * collapsed. It ignores start and repeat events.
 */
package tv.melsadex.sdk.adContent.views;

import android.view.animation.Animation;

class CollapseEndListener implements Animation.AnimationListener {

    final AnimatedNativeVideoLayout layout;

    CollapseEndListener(AnimatedNativeVideoLayout layout) {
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
