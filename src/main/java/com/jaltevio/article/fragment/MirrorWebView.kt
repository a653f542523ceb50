/*
 * Wraps a WebView whose clients, settings and touch listener are set once in the constructor,
 * using injected network and domain checkers. Touch-down events go to the shared WebClient.
 * Callers can keep one delayed Runnable pending on the main thread. Detaching from the window
 * cancels it, stops loading, resets the client and blanks the page.
 */
package com.jaltevio.article.fragment

import a9.WebClient
import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import pa.DomainChecker
import pa.NetworkChecker

@AndroidEntryPoint
class MirrorWebView : WebView {
    @Inject lateinit var networkChecker: NetworkChecker
    @Inject lateinit var domainChecker: DomainChecker

    /**
     * Holds the Runnable last posted by setTimeoutCallback. It is not cleared when it runs, only
     * by cancelPendingCallback.
     */
    private var pendingRunnable: Runnable? = null
    private val webClient = WebClient(domainChecker)
    private val mainHandler = Handler(Looper.getMainLooper())

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        webViewClient = webClient
        webChromeClient = WebChromeClient()
        configureSettings(networkChecker.isConnected())
        setOnTouchListener(touchListener)
    }

    @SuppressLint("ClickableViewAccessibility")
    private val touchListener =
        OnTouchListener { _: View, event: MotionEvent ->
            if (event.action == 0) {
                webClient.onUserTouch()
            }
            false
        }

    fun setTimeoutCallback(runnable: Runnable?, timeoutMs: Long) {
        // Cancelling first keeps at most one timeout pending. Passing null only clears the
        // previous one.
        cancelPendingCallback()
        pendingRunnable = runnable

        if (runnable != null) {
            mainHandler.postDelayed(runnable, timeoutMs)
        }
    }

    fun setWebClientListeners(webViewListener: WebClient.Listener?) {
        webClient.setWebViewListener(webViewListener)
    }

    fun cancelPendingCallback() {
        pendingRunnable?.let {
            mainHandler.removeCallbacks(it)
            pendingRunnable = null
        }
    }

    private fun resetWebClient() {
        webClient.reset()
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun configureSettings(isWebViewSettingsEnabled: Boolean) {
        val webSettings = settings
        setNetworkAvailable(isWebViewSettingsEnabled)
        webSettings.javaScriptEnabled = isWebViewSettingsEnabled
        webSettings.domStorageEnabled = isWebViewSettingsEnabled
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelPendingCallback()
        stopLoading()
        resetWebClient()
        loadUrl("about:blank")
    }
}
