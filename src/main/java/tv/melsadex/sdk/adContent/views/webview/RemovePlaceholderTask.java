/*
 * Posted to the main thread to make the page's JavaScript remove the placeholder; any exception,
 * such as a null mWebView after clean(), is only reported.
 */
package tv.melsadex.sdk.adContent.views.webview;

import adserver.log.Logger;

class RemovePlaceholderTask implements Runnable {

    final NativeWebViewProxy proxy;

    RemovePlaceholderTask(NativeWebViewProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void run() {
        try{
            proxy.mWebView.loadUrl("javascript:window.utils.removePlaceholder();");
        } catch (Exception e){
            Logger.reportError("NativeWebViewProxy", "Unable to removePlaceholder, the WebView may have been deallocated.");
        }
    }
}
