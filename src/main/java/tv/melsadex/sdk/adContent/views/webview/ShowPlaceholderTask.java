/*
 * Runnable that asks the page to show the placeholder with the given id by loading a javascript:
 * call to window.utils.showPlaceholder.
 */
package tv.melsadex.sdk.adContent.views.webview;

import adserver.log.Logger;

class ShowPlaceholderTask implements Runnable
{
    final NativeWebViewProxy proxy;
    final int placeholderId;

    ShowPlaceholderTask(NativeWebViewProxy proxy, int placeholderId)
    {
        this.proxy = proxy;
        this.placeholderId = placeholderId;
    }

    @Override
    public void run()
    {
        try
        {
            // The numeric id is wrapped in quotes, so the script receives it as a string;
            // exceptions from loadUrl are only logged.
            this.proxy.mWebView.loadUrl("javascript:window.utils.showPlaceholder('" + placeholderId + "');");
        }
        catch (Exception e)
        {
            Logger.reportError("NativeWebViewProxy", "Unable to showPlaceholder, the WebView may have been deallocated.");
        }
    }
}
