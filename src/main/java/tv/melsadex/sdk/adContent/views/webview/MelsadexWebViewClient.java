/*
 * Wraps the publisher's WebViewClient so the SDK can observe page events without taking them away
 * from it. Most callbacks go to the external client when there is one and to WebViewClient's
 * default otherwise, returning early so the two never both run. Page start and finish, scale
 * changes and the String form of shouldOverrideUrlLoading are also reported to a WebViewListener;
 * NativeWebViewProxy passes itself as that listener. The attached flag changes no behavior here
 * and is only read and written by that proxy.
 */
package tv.melsadex.sdk.adContent.views.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tv.melsadex.sdk.publisher.WebViewListener;

public class MelsadexWebViewClient extends WebViewClient {

    private static final String LOG_TAG = "MelsadexWebViewClient";

    /**
     * Null when the publisher supplied none; every delegating override then falls back to super.
     */
    private WebViewClient mExternalWebViewClient;
    /**
     * Read by no callback here; NativeWebViewProxy uses it to avoid setting this client twice and
     * clears it in reset() and clean().
     */
    private boolean mIsAttached;

    private WebViewListener mWebViewStateListener;

    /**
     * Either argument may be null; each callback checks before use.
     */
    public MelsadexWebViewClient(WebViewListener webViewStateListener, WebViewClient webViewClient) {
        this.mWebViewStateListener = webViewStateListener;
        this.mExternalWebViewClient = webViewClient;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (this.mExternalWebViewClient != null) {
            this.mExternalWebViewClient.doUpdateVisitedHistory(view, url, isReload);
            return;
        }
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    public boolean isAttached() {
        return mIsAttached;
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        if (this.mExternalWebViewClient != null) {
            this.mExternalWebViewClient.onFormResubmission(view, dontResend, resend);
            return;
        }
        super.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // Unlike the delegating callbacks, both the default and the external handler run here,
        // default first.
        super.onLoadResource(view, url);
        if (this.mExternalWebViewClient != null) {
            this.mExternalWebViewClient.onLoadResource(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The listener runs before the external client, so the proxy's countdown and bootstrap
        // injection are issued before the publisher sees the finished page; super runs last.
        if (this.mWebViewStateListener != null) {
            this.mWebViewStateListener.onPageFinished(view, url);
        }
        if (this.mExternalWebViewClient != null) {
            this.mExternalWebViewClient.onPageFinished(view, url);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Order here is super first, then the listener, then the external client.
        super.onPageStarted(view, url, favicon);
        if (this.mWebViewStateListener != null) {
            this.mWebViewStateListener.onPageStarted(view, url);
        }
        if (this.mExternalWebViewClient != null) {
            this.mExternalWebViewClient.onPageStarted(view, url, favicon);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        if (this.mExternalWebViewClient != null) {
            this.mExternalWebViewClient.onReceivedClientCertRequest(view, request);
            return;
        }
        super.onReceivedClientCertRequest(view, request);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (this.mExternalWebViewClient != null) {
            this.mExternalWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
            return;
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        if (this.mExternalWebViewClient != null) {
            this.mExternalWebViewClient.onReceivedHttpAuthRequest(view, handler, host, realm);
            return;
        }
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        if (this.mExternalWebViewClient != null) {
            this.mExternalWebViewClient.onReceivedLoginRequest(view, realm, account, args);
            return;
        }
        super.onReceivedLoginRequest(view, realm, account, args);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // With an external client present it alone receives the handler and decides whether the
        // load proceeds or is cancelled.
        if (this.mExternalWebViewClient != null) {
            this.mExternalWebViewClient.onReceivedSslError(view, handler, error);
            return;
        }
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        // The listener is told about every scale change, even when the external client then
        // replaces the default handling.
        if (this.mWebViewStateListener != null) {
            this.mWebViewStateListener.onScaleChanged();
        }
        if (this.mExternalWebViewClient != null) {
            this.mExternalWebViewClient.onScaleChanged(view, oldScale, newScale);
            return;
        }
        super.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    @Deprecated
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        if (this.mExternalWebViewClient != null) {
            this.mExternalWebViewClient.onTooManyRedirects(view, cancelMsg, continueMsg);
            return;
        }
        super.onTooManyRedirects(view, cancelMsg, continueMsg);
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        if (this.mExternalWebViewClient != null) {
            this.mExternalWebViewClient.onUnhandledKeyEvent(view, event);
            return;
        }
        super.onUnhandledKeyEvent(view, event);
    }

    public void setIsAttached(boolean isAttached) {
        this.mIsAttached = isAttached;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Returning the external client's response, even null, means the default is never
        // consulted when a publisher client exists.
        if (this.mExternalWebViewClient != null) {
            return this.mExternalWebViewClient.shouldInterceptRequest(view, url);
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        if (this.mExternalWebViewClient != null) {
            return this.mExternalWebViewClient.shouldOverrideKeyEvent(view, event);
        }
        return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The listener hears every navigation through this overload whatever the outcome; the
        // return value is the external client's decision, or false so the WebView loads the URL
        // itself.
        if (this.mWebViewStateListener != null) {
            this.mWebViewStateListener.shouldOverrideUrlLoading(view, url);
        }
        if (this.mExternalWebViewClient != null) {
            return this.mExternalWebViewClient.shouldOverrideUrlLoading(view, url);
        }
        return false;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest webResourceRequest) {
        if (this.mExternalWebViewClient != null) {
            return this.mExternalWebViewClient.shouldInterceptRequest(view, webResourceRequest);
        }
        return super.shouldInterceptRequest(view, webResourceRequest);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // This overload never notifies the listener directly; with no external client, super's
        // default passes the URL string to the overload above, which does, while with one the
        // external client alone decides.
        if (this.mExternalWebViewClient != null) {
            return this.mExternalWebViewClient.shouldOverrideUrlLoading(view, request);
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

}
