/*
 * Displays a live event page in a WebView inside a frame, alongside a progress block and a
 * no-content view; each show method makes exactly one of the three visible. loadContent resets the
 * state flags, loads the URL and installs an ArticleWebViewClient that calls back here on page
 * load, error, reload and renderer loss. After an error the loading flag stays set until the next
 * loadContent or refreshContent, so a later page-loaded callback leaves the no-content view
 * showing. If the renderer is lost, the WebView is replaced by a new one in the same child slot.
 */
package com.solrodor.news.ui.article.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solrodor.news.utils.ArticleWebViewClient;
import com.solrodor.news.utils.LinkHandler;
import com.walesonline.R;

import timber.log.Timber;

/**
 * Shows live event entries in a WebView, with progress and no-content states.
 */
public class LiveEventEntriesContentTypeView extends FrameLayout implements ArticleWebViewClient.WebViewCallback {
    @BindView(R.id.liveevent_webview)
    WebView webView;

    @BindView(R.id.liveevent_progressbar_block)
    View progressBarViewBlock;

    @BindView(R.id.no_web_content_LinearLayout)
    View noContent;

    private boolean showingError;
    /**
     * URL of the page whose renderer crashed; loaded into the new view on the next refresh.
     */
    private String crashedUrl;
    /**
     * Set by onPageError and cleared only by resetFlags; while true, onPageLoaded does nothing.
     */
    private boolean loading;
    private ArticleWebViewClient webClient;

    /**
     * Link interception is enabled on touch down and ACTION_UP calls performClick on the view.
     * Returning false lets the WebView still handle the touch itself.
     */
    private final OnTouchListener touchListener = (v, event) -> {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                webClient.enableInterception();
                break;
            case MotionEvent.ACTION_UP:
                v.performClick();
                break;
            default:
                break;
        }
        return false;
    };

    public LiveEventEntriesContentTypeView(Context context) {
        super(context);
        initViews();
    }

    private void showProgress() {
        progressBarViewBlock.setVisibility(VISIBLE);
        webView.setVisibility(GONE);
        noContent.setVisibility(GONE);
    }

    private void initViews() {
        // Inflating with this as root attaches the layout's children directly to this frame before
        // ButterKnife binds them.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.article_liveevent_content, this);
        ButterKnife.bind(this, view);
        webClient = new ArticleWebViewClient();
    }

    private void resetFlags() {
        loading = false;
        showingError = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The child index is read before removal so the new view takes the same slot and keeps its
     * stacking order against the progress and no-content views. The old view is destroyed only
     * after it is detached, and the field is swapped last so later show calls act on the new view.
     */
    private void recreateWebView() {
        WebView old = this.webView;
        WebView neu = createWebView(getContext());

        // Ensure we maintain the same position of the new view in the view hierarchy
        int index = indexOfChild(old);
        removeView(old);
        old.destroy();

        addView(neu, index);

        // Recreated
        this.webView = neu;
    }

    private static WebView createWebView(Context context) {
        WebView newView = new WebView(context);
        // The same id as the layout's web view, and no focus.
        newView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        newView.setId(R.id.liveevent_webview);
        newView.setFocusable(false);
        newView.setFocusableInTouchMode(false);
        return newView;
    }

    private void showContent() {
        progressBarViewBlock.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        noContent.setVisibility(View.GONE);
    }

    private void showNoContent() {
        progressBarViewBlock.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        noContent.setVisibility(View.VISIBLE);
    }

    public void loadContent(String url, LinkHandler linkHandler) {
        // Flags are reset first so an error from a previous page does not suppress this page's
        // loaded callback.
        resetFlags();
        crashedUrl = null;
        webView.loadUrl(url);
        configureWebView(linkHandler);
    }

    @OnClick(R.id.refresh_web_article_button)
    public void refreshContent() {
        // Flags are reset first, as in loadContent; progress stays visible until the client
        // reports a load or an error.
        resetFlags();
        showProgress();
        if (crashedUrl != null) {
            String url = crashedUrl;
            crashedUrl = null;
            webView.loadUrl(url);
        } else {
            webView.reload();
        }
    }

    @Override
    public void onPageLoaded() {
        if (loading) {
            return;
        }
        showContent();
        showingError = false;
    }

    @Override
    public void onPageError() {
        showNoContent();
        // Setting loading blocks later onPageLoaded calls until loadContent or refreshContent runs again.
        showingError = true;
        loading = true;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(LinkHandler linkHandler) {
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new WebChromeClient());

        // Enable link interception when the user touches the page
        webView.setOnTouchListener(touchListener);
        webClient.setCallback(this);
        webClient.setLinkHandler(linkHandler);
        // From API 26 the renderer gets bound priority, waived while the view is not visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true);
        }
    }

    @Override
    public void onReloadRequested() {
        // Refocusing the WebView scroll view on the first item
        webView.requestFocus();
        // The scroll is posted so it runs after the view handles its pending work.
        webView.post(() -> webView.scrollTo(0, 0));
    }

    @Override
    public boolean handleRenderGone(boolean didCrash) {
        if(didCrash) {
            Timber.w("The WebView rendering process crashed!");
            // A crashed renderer is replaced and shown as an error; the page loads again on refresh.
            crashedUrl = webView.getUrl();
            LinkHandler crashedLinkHandler = webClient.getLinkHandler();
            recreateWebView();
            configureWebView(crashedLinkHandler);
            onPageError();
        } else {
            Timber.w("System killed the WebView rendering process to reclaim memory. Recreating...");
            if (webView != null) {
                // The URL and link handler are read before the old view is destroyed, then loaded
                // into the new one.
                String url = webView.getUrl();
                LinkHandler linkHandler = webClient.getLinkHandler();

                recreateWebView();
                loadContent(url, linkHandler);
            }
        }

        return true; // mark as "handled" so that the app does not crash.
    }
}
