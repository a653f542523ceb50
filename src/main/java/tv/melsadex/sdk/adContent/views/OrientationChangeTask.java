/*
 * Work done after an orientation change. In fullscreen it hides the placeholder. Otherwise it
 * marks the height known when above 1 pixel, requests layout, and sends the header and footer
 * height converted to dp, for example 150 px at density 3.0 gives 50.
 */
package tv.melsadex.sdk.adContent.views;

import adserver.log.Logger;

class OrientationChangeTask implements Runnable {

    final NativeVideoAdLayout owner;

    OrientationChangeTask(NativeVideoAdLayout owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Logger.debug(NativeVideoAdLayout.TAG, "orientationChanged");
        if (owner.fullscreen) {
            owner.webViewProxy.hidePlaceholder(0);
        } else {
            if (owner.getHeight() > 1) {
                owner.heightKnown = true;
            }
            owner.requestLayout();
            owner.webViewProxy.updatePlaceholder((int) (owner.getHeaderFooterHeight() / owner.density));
        }

    }
}
