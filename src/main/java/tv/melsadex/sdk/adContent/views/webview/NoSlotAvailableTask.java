/*
 * Runnable that tells the proxy's listener no slot is available, then cancels any pending timeout
 * timer and resets the proxy.
 */
package tv.melsadex.sdk.adContent.views.webview;

class NoSlotAvailableTask implements Runnable
{
    final NativeWebViewProxy proxy;

    NoSlotAvailableTask(NativeWebViewProxy proxy)
    {
        this.proxy = proxy;
    }

    @Override
    public void run()
    {
        this.proxy.mProxyListener.onNoSlotAvailable();

        // The timer field can be null, so it is checked before cancelling.
        if (proxy.mTimeoutCountdownTimer != null)
        {
            proxy.mTimeoutCountdownTimer.cancel();
        }
        proxy.reset();
    }
}
