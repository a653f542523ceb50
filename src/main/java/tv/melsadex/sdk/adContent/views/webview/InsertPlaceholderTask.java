/*
 * Runnable that builds a javascript: URL calling window.utils.insertPlaceholder and loads it into
 * the proxy's WebView. The proxy's selector is passed as a single-quoted string argument when one
 * is set.
 */
package tv.melsadex.sdk.adContent.views.webview;

import android.text.TextUtils;

import adserver.log.Logger;

class InsertPlaceholderTask implements Runnable
{
    final NativeWebViewProxy proxy;

    InsertPlaceholderTask(NativeWebViewProxy proxy)
    {
        this.proxy = proxy;
    }

    @Override
    public void run()
    {
        String args;
        // isEmpty treats both null and empty as absent. Backslashes are doubled before quotes are
        // escaped, so a selector a'b becomes 'a\'b'.
        if (!TextUtils.isEmpty(this.proxy.mSelector))
        {
            // Escape the selector so it stays inside the JavaScript string literal
            String selector = this.proxy.mSelector.toString().replace("\\", "\\\\").replace("'", "\\'");
            args = "javascript:window.utils.insertPlaceholder('" + selector + "'";
        }
        else
        {
            // The closing parenthesis is added after both branches, so this case yields
            // insertPlaceholder(); with no argument.
            args = "javascript:window.utils.insertPlaceholder(";
        }
        String command = args + ");";
        // Any exception from loadUrl is logged and swallowed, so the task never throws on the
        // thread running it.
        try
        {
            this.proxy.mWebView.loadUrl(command);
        }
        catch (Exception e)
        {
            Logger.reportError("NativeWebViewProxy", "Unable to insertPlaceholder, the WebView may have been deallocated.");
        }
    }
}
