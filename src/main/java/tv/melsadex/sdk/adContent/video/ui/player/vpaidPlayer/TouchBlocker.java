package tv.melsadex.sdk.adContent.video.ui.player.vpaidPlayer;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swallows every touch while the VPAID view blocks touches.
 */
class TouchBlocker implements View.OnTouchListener {
    final VpaidWebView vpaidView;

    TouchBlocker(VpaidWebView vpaidView) {
        this.vpaidView = vpaidView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
