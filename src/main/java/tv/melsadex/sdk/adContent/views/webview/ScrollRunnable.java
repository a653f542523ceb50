/*
 * Turns the placeholder's page position into on-screen coordinates by subtracting the scroll
 * offset, so initialY 200 with scrollY 150 sends 50, while width and height pass unchanged.
 */
package tv.melsadex.sdk.adContent.views.webview;

class ScrollRunnable implements Runnable {

    final NativeWebViewProxy proxy;
    final int scrollX;
    final int scrollY;

    ScrollRunnable(NativeWebViewProxy proxy, int scrollX, int scrollY) {
        this.proxy = proxy;
        this.scrollX = scrollX;
        this.scrollY = scrollY;
    }

    @Override
    public void run() {
        this.proxy.mProxyListener.onWebViewScroll(
                this.proxy.initialX - this.scrollX,
                this.proxy.initialY - this.scrollY,
                this.proxy.initialWidth,
                this.proxy.initialHeight
        );
    }
}
