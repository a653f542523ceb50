/*
 * Bounds the proxy's waits for a JavaScript reply; when it finishes it tells the listener there is
 * no slot, if one is set, then resets the proxy to its pre-bootstrap state.
 */
package tv.melsadex.sdk.adContent.views.webview;

import adserver.log.Logger;
import tv.melsadex.utils.FinishAwareCountDownTimer;

class ProxyCountdownTimer extends FinishAwareCountDownTimer {
    final NativeWebViewProxy proxy;

    ProxyCountdownTimer(NativeWebViewProxy proxy, int duration) {
        super(duration);
        this.proxy = proxy;
    }

    @Override
    protected void onTimerFinished() {
        Logger.warning("NativeWebViewProxy", "Countdown timed out");
        if (proxy.mProxyListener != null) {
            proxy.mProxyListener.onNoSlotAvailable();
        }
        proxy.reset();
    }
}
