/*
 * Builds two drawable helpers: an animator that drives a drawable's alpha, and a small filled oval
 * whose color is looked up through the given Context. Every animator built here shares one lazily
 * created interpolator.
 */
package app.teaser;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.animation.Interpolator;

import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import app.util.CommonUtils;

public class TeaserDrawables {

    private static Interpolator interpolator;

    /**
     * Created on the first call and reused after that, so all fade animators share the same
     * FastOutSlowInInterpolator instance.
     */
    private static Interpolator getInterpolator() {
        if (interpolator == null)
            interpolator = new FastOutSlowInInterpolator();
        return interpolator;
    }

    // Fades the drawable's alpha in and out, repeating forever.
    public static ObjectAnimator createFadeAnimator(Drawable drawable) {
        PropertyValuesHolder valuesHolder = PropertyValuesHolder.ofInt("alpha",
                0, 255);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(drawable, valuesHolder);
        animator.setTarget(drawable);
        animator.setDuration(500L);
        // REVERSE with INFINITE repeats makes each cycle run 500 ms from alpha 0 to 255 and then
        // 500 ms back, 1000 ms in all. The animator is returned unstarted, so the caller must
        // start it and cancel it.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(getInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return animator;
    }

    public static Drawable createOvalDrawable(Context context) {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(ContextCompat.getColor(context,
                R.color.toolbar_media_color));
        // Converts 6 dp to pixels, and the int cast drops any fraction. Width and height share
        // this value, so the oval draws as a circle.
        int diameter = (int) CommonUtils.dpToPx(6);
        drawable.setIntrinsicWidth(diameter);
        drawable.setIntrinsicHeight(diameter);
        return drawable;
    }
}
