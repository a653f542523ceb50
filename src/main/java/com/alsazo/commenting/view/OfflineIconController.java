/*
 * Shows an offline indicator in an ImageView. showOffline starts an animated icon on Lollipop and
 * later, or a static icon on older versions, and after a delay swaps in the no-signal icon. The
 * delay is the platform's long animation time multiplied by 8, and delayed is true while that wait
 * is pending.
 */
package com.alsazo.commenting.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.ImageView;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import app.resources.strings.Drawables;

class OfflineIconController
{
    private AnimatedVectorDrawableCompat animation;
    private final ImageView imageView;
    private boolean delayed = false;

    OfflineIconController(ImageView imageView)
    {
        this.imageView = imageView;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private AnimatedVectorDrawableCompat createAnimation()
    {
        return AnimatedVectorDrawableCompat.create(imageView.getContext(),
                        Drawables.ic_error_offline_animated);
    }

    private void showStaticIcon()
    {
        imageView.setImageResource(Drawables.ic_error_offline);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startAnimation()
    {
        // The drawable is created once and reused by later calls.
        if (animation == null) {
            animation = createAnimation();
        }
        imageView.setImageDrawable(animation);
        animation.start();
    }

    private void updateIcon()
    {
        // Skips the swap while a wait is pending; the posted runnable clears the flag first, so
        // its own call goes through.
        if (delayed) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            stopAnimation();
        }
        else {
            showNoSignalIcon();
        }
    }

    private void showNoSignalIcon()
    {
        imageView.setImageResource(Drawables.ic_error_offline_no_signal);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void stopAnimation()
    {
        // If no animation has been created yet, the current icon is left as it is.
        if (animation != null) {
            imageView.setImageResource(Drawables.ic_error_offline_no_signal);
            animation.stop();
        }
    }

    void showOffline()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startAnimation();
        }
        else {
            showStaticIcon();
        }
        int offlineDelayMs = 8;
        // For example, if config_longAnimTime is 500 ms, the icon switches after 4000 ms.
        final int ms = imageView.getResources().getInteger(android.R.integer.config_longAnimTime) * offlineDelayMs;
        imageView.postDelayed(() -> {
            delayed = false;
            updateIcon();
        }, ms);
        delayed = true;
    }
}
