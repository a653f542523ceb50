package viewability.measure.core;

import android.graphics.Rect;
import android.view.View;

/**
 * Measures how many pixels of a view's height are on screen.
 */
public class VisibilityCalculator {

    /**
     * The visible height of the view, 0 when it is hidden or off screen.
     */
    public static int compute(View view) {
        return compute(view, null);
    }

    /**
     * The visible height of the view within the given rectangle of its own coordinates.
     */
    public static int compute(View view, Rect accessibleRect) {
        Rect visible = new Rect();
        if (view == null || !view.isShown() || !view.getLocalVisibleRect(visible)) {
            return 0;
        }
        if (accessibleRect != null && !visible.intersect(accessibleRect)) {
            return 0;
        }
        return visible.height();
    }
}
