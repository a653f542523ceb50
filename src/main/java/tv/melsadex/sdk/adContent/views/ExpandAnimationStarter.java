package tv.melsadex.sdk.adContent.views;

import android.view.animation.Animation;

/**
 * Wraps a startAnimation call on the view as a Runnable, so the start of an expand can be run
 * later.
 */
class ExpandAnimationStarter implements Runnable {

    final AnimatedNativeVideoLayout view;
    final Animation animation;

    ExpandAnimationStarter(AnimatedNativeVideoLayout view, Animation animation) {
        this.view = view;
        this.animation = animation;
    }

    @Override
    public void run() {
        view.startAnimation(animation);
    }
}
