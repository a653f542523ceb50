package tv.melsadex.sdk.adContent.views;

import android.view.animation.Animation;

/**
 * Wraps a startAnimation call on the view as a Runnable, so the start of a collapse can be run
 * later.
 */
class CollapseAnimationStarter implements Runnable {

    final AnimatedNativeVideoLayout view;
    final Animation animation;

    CollapseAnimationStarter(AnimatedNativeVideoLayout view, Animation animation) {
        this.view = view;
        this.animation = animation;
    }

    @Override
    public void run() {
        view.startAnimation(animation);
    }
}
