/*
 * Runnable that asks the page to hide the placeholder with the given id by loading a javascript:
 * call to window.utils.hidePlaceholder.
 */
package tv.melsadex.sdk.adContent.views.webview;

import adserver.log.Logger;

class HidePlaceholderTask implements Runnable
{
    final NativeWebViewProxy proxy;
    final int placeholderId;

    HidePlaceholderTask(NativeWebViewProxy proxy, int placeholderId)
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
            this.proxy.mWebView.loadUrl("javascript:window.utils.hidePlaceholder('" + placeholderId + "');");
        }
        catch (Exception e)
        {
            Logger.reportError("NativeWebViewProxy", "Unable to hidePlaceholder, the WebView may have been deallocated.");
        }
    }
}
