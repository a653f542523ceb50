/*
 * Runnable that sets the container's brand logo view to GONE when it runs.
 */
package tv.melsadex.sdk.adContent.container;

import android.view.View;

class HideBrandLogoRunnable implements Runnable {

    final VideoAdContent container;

    HideBrandLogoRunnable(VideoAdContent container) {
        this.container = container;

    }

    @Override
    public void run() {
        container.contentView.getBrandLogo().setVisibility(View.GONE);
    }
}
