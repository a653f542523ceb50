/*
 * Lets a CountdownManager collapse the ad container when its countdown reaches the end.
 */
package tv.melsadex.sdk.adContent.container;

import android.annotation.TargetApi;
import android.os.Build;

import tv.melsadex.sdk.adContent.countdown.CountdownListener;

class ContainerCountdownListener implements CountdownListener {

    final VideoAdContent container;

    ContainerCountdownListener(VideoAdContent container) {
        this.container = container;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void onFinished() {
        container.collapse();
    }

}
