/*
 * Reports a newly received placeholder rectangle, shifted by the last seen scroll, so initialY 200
 * with mLastTop 150 reports 50.
 */
package tv.melsadex.sdk.adContent.views.webview;

class PlaceholderUpdateTask implements Runnable {

    final NativeWebViewProxy proxy;

    PlaceholderUpdateTask(NativeWebViewProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void run() {
        this.proxy.mProxyListener.onPlaceholderUpdated(
                this.proxy.initialX,
                this.proxy.initialY - this.proxy.mLastTop,
                this.proxy.initialWidth,
                this.proxy.initialHeight
        );
    }
}
