/*
 * Fades an overlay in or out over 350 ms and relies on the Show and Hide animator listeners to
 * restore the view's normal properties when each animation ends or is cancelled.
 */
package com.solrodor.news.article.presenter;

import android.view.View;
import android.view.animation.Interpolator;

import com.solrodor.news.utils.ViewAnimationUtils;

public class FadeAnimations {

    static final Interpolator enterInterpolator = ViewAnimationUtils.decelerateInterpolator();

    static final Interpolator exitInterpolator = ViewAnimationUtils.accelerateInterpolator();

    static void showView(View overlay) {
        resetViewProperties(overlay);
    }

    public static void fadeOut(View overlay) {
        // Cancelling first fires the running animation's listener, so an interrupted fade-in
        // resets to full opacity before this fade starts from there.
        overlay.animate().cancel();
        overlay.animate()
                .alpha(0f)
                .setDuration(350)
                .setInterpolator(exitInterpolator)
                .setListener(new HideAnimatorListener(overlay));
    }

    public static void fadeIn(View overlay) {
        // The cancel must come before setVisibility, because an interrupted fade-out's listener
        // sets GONE, which the VISIBLE below then overrides.
        overlay.animate().cancel();
        overlay.setAlpha(0f);
        overlay.setScaleX(0.6f);
        overlay.setScaleY(0.6f);
        overlay.setVisibility(View.VISIBLE);
        overlay.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(350)
                .setInterpolator(enterInterpolator)
                .setListener(new ShowAnimatorListener(overlay));
    }

    private static void resetViewProperties(View overlay) {
        overlay.setVisibility(View.VISIBLE);
        overlay.setAlpha(1f);
        overlay.setScaleX(1f);
        overlay.setScaleY(1f);
        overlay.setTranslationY(0f);
    }
}
