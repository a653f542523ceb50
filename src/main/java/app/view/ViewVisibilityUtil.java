/*
 * Reports how many pixels of a view are visible by delegating to VisibilityCalculator; for an ad
 * view the measurement is limited to a rectangle of the view's width and its optimal height.
 */
package app.view;

import android.graphics.Rect;
import android.view.View;

import tv.melsadex.sdk.adContent.views.AbstractAdContentView;
import viewability.measure.core.VisibilityCalculator;

public class ViewVisibilityUtil {

    /**
     * Compute the visible height of {@link View}
     *
     * @param view input {@link View}
     * @return visible height
     */
    public static int measureViewHeight(View view) {
        return passThrough(VisibilityCalculator.compute(view), false);
    }

    /**
     * Compute the visible height of {@link AbstractAdContentView}
     *
     * @param contentView input {@link AbstractAdContentView}
     * @return visible height within the optimal height
     */
    public static int measureAdHeight(AbstractAdContentView contentView) {
        // When no optimal height is reported, one is derived from the width: a width of 1280 gives
        // 1280 / RATIO = 720.
        int optimalHeight = contentView.getOptimalHeight() == 0 ? (int) (contentView.getWidth() / RATIO) : contentView.getOptimalHeight();

        Rect accessibleRect = new Rect(0, 0, contentView.getWidth(), optimalHeight);

        return passThrough(VisibilityCalculator.compute(contentView, accessibleRect), true);
    }

    /**
     * Percent (0-100) of the ad view's optimal height that is on screen.
     */
    public static int getVisiblePercent(AbstractAdContentView contentView) {
        int optimalHeight = contentView.getOptimalHeight() == 0 ? (int) (contentView.getWidth() / RATIO) : contentView.getOptimalHeight();
        return optimalHeight <= 0 ? 0 : measureAdHeight(contentView) * 100 / optimalHeight;
    }

    /**
     * Percent (0-100) of the view's height that is on screen.
     */
    public static int getViewVisiblePercent(View view) {
        return view.getHeight() <= 0 ? 0 : measureViewHeight(view) * 100 / view.getHeight();
    }

    private static final float RATIO = 1.7777778F;

    private static int passThrough(int height, boolean fallback) {
        return height;
    }
}
