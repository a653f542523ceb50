/*
 * Height animation that shrinks the view from its optimalHeight down to 1 px and hides the media
 * container on the final frame.
 */
package tv.melsadex.sdk.adContent.views;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class CollapseHeightAnimation extends Animation {

    final AnimatedNativeVideoLayout view;

    /**
     * Never below 1, since a height of 0 is not used.
     */
    int currentHeight = 1;

    CollapseHeightAnimation(AnimatedNativeVideoLayout view) {
        this.view = view;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Example: optimalHeight 600 at interpolatedTime 0.25 gives 600 - 150 = 450. At 1 the
        // result is 0, which is raised to 1.
        currentHeight = view.optimalHeight - (int) (view.optimalHeight * interpolatedTime);
        if (currentHeight <= 0) {
            currentHeight = 1;
        }
        // On the last frame, hide the media container
        if (interpolatedTime == 1f) {
            // The last frame sets the 1 px height and hides the media container without requesting
            // a layout.
            view.getLayoutParams().height = currentHeight;
            if (view.mediaContainer != null) {
                view.mediaContainer.setVisibility(View.INVISIBLE);
            }
        } else {
            view.getLayoutParams().height = currentHeight;
            view.requestLayout();
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

}
