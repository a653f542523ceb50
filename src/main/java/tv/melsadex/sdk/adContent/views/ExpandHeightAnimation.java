/*
 * Height animation that grows the view from 1 px to its optimalHeight. It can also make the media
 * container visible as soon as the growth starts.
 */
package tv.melsadex.sdk.adContent.views;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class ExpandHeightAnimation extends Animation {

    final AnimatedNativeVideoLayout view;
    /**
     * When true, the media container is shown on the first frame where it is not already shown.
     */
    final boolean showMediaOnAnimate;
    int currentHeight = 1;

    ExpandHeightAnimation(AnimatedNativeVideoLayout view, boolean showMediaOnAnimate) {
        this.view = view;
        this.showMediaOnAnimate = showMediaOnAnimate;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Example: optimalHeight 600 at interpolatedTime 0.5 gives 300. At 0 the result is 0,
        // raised to a 1 px minimum.
        currentHeight = (int) (view.optimalHeight * interpolatedTime);
        if (currentHeight <= 0) {
            currentHeight = 1;
        }
        view.getLayoutParams().height = currentHeight;
        // isShown also checks ancestors, so this runs again on each frame while any parent is
        // still hidden.
        if (showMediaOnAnimate && (!view.mediaContainer.isShown())) {
            view.mediaContainer.setVisibility(View.VISIBLE);
        }

        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
