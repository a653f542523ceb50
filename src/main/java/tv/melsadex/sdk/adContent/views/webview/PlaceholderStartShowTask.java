/*
 * Runnable that, when run, forwards a placeholder start-show event to the listener stored in the
 * proxy's mProxyListener field.
 */
package tv.melsadex.sdk.adContent.views.webview;

class PlaceholderStartShowTask implements Runnable
{
    final NativeWebViewProxy proxy;

    PlaceholderStartShowTask(NativeWebViewProxy proxy)
    {
        this.proxy = proxy;
    }

    @Override
    public void run()
    {
        this.proxy.mProxyListener.onPlaceholderStartShow();
    }
}
