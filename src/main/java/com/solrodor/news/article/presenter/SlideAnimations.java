/*
 * Slides a view up by its own measured height, or back to its resting position, over 300 ms each;
 * before measurement the height is 0 and slideUp moves nothing.
 */
package com.solrodor.news.article.presenter;

import android.view.View;

public class SlideAnimations {

    public static void slideUp(View view) {
        int distance = -view.getMeasuredHeight();
        view.animate().translationY(distance).setDuration(300);
    }

    public static void slideDown(View view) {
        view.animate().translationY(0f).setDuration(300);
    }
}
