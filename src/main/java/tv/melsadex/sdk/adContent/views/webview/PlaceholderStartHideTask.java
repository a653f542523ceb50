/*
 * Runnable that, when run, forwards a placeholder start-hide event to the listener stored in the
 * proxy's mProxyListener field.
 */
package tv.melsadex.sdk.adContent.views.webview;

class PlaceholderStartHideTask implements Runnable
{
    final NativeWebViewProxy proxy;

    PlaceholderStartHideTask(NativeWebViewProxy proxy)
    {
        this.proxy = proxy;
    }

    @Override
    public void run()
    {
        this.proxy.mProxyListener.onPlaceholderStartHide();
    }
}
