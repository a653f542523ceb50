/*
 * Runnable that sends the placeholder's size to the page by loading a javascript: URL that calls
 * window.utils.updatePlaceholder. The object literal it passes is built from the given offset
 * height and the proxy's ratio and maximum height.
 */
package tv.melsadex.sdk.adContent.views.webview;

import adserver.log.Logger;

class UpdatePlaceholderTask implements Runnable
{
    final NativeWebViewProxy proxy;
    final int offsetHeight;

    UpdatePlaceholderTask(NativeWebViewProxy proxy, int offsetHeight)
    {
        this.proxy = proxy;
        this.offsetHeight = offsetHeight;
    }

    @Override
    public void run()
    {
        // Failures while building or loading the command are logged rather than thrown.
        try
        {
            String command = "javascript:window.utils.updatePlaceholder({";
            command = command + "\'offsetHeight\':" + this.offsetHeight;
            command = command + ", \'ratioVideo\':" + this.proxy.mRatio;
            // maxHeight is only included when positive. For example, offsetHeight 120, a ratio of
            // 1.78 and mMaxHeight 0 yield updatePlaceholder({'offsetHeight':120,
            // 'ratioVideo':1.78});
            if (this.proxy.mMaxHeight > 0)
            {
                command = command + ",\'maxHeight\':" + this.proxy.mMaxHeight;
            }
            command = command + "});";
            Logger.debug("NativeWebViewProxy", "command : " + command);
            this.proxy.mWebView.loadUrl(command);
        }
        catch (Exception e)
        {
            Logger.reportError("NativeWebViewProxy", "Unable to updatePlaceholder, the WebView may have been deallocated.");
        }
    }
}
