/*
 * Shows a terms or policy page in a WebView, loading the URL from the TERMS_POLICY_URL extra.
 * TermsWebViewClient reports back through showContent and showLoadError and sets pageLoaded. The
 * error view's refresh calls onRefresh, which shows the progress bar and reloads the page. Once
 * pageLoaded is true, later errors and refreshes are ignored, so loaded content is never replaced
 * by the error view.
 */
package com.solrodor.news.ui.terms_policy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrodor.news.base.BaseActivity;
import com.solrodor.news.utils.ToolbarStyler;
import com.jaltevio.sharedui.view.GeneralErrorView;
import com.walesonline.R;

/**
 * Displays the Terms and Policy screen with web view.
 */
public class TermsPolicyActivity extends BaseActivity implements GeneralErrorView.OnRefreshListener {
    /**
     * Built at field initialisation, before onCreate runs, and attached in setupToolbar.
     */
    private final View.OnClickListener navigationClickListener = new NavigationClickListener(this);

    @BindView(R.id.activity_terms_policy_Toolbar)
    Toolbar toolbar;
    @BindView(R.id.activity_terms_policy_WebView)
    WebView termsPolicyWebView;
    @BindView(R.id.no_connection_view)
    GeneralErrorView errorNoConnectionView;
    @BindView(R.id.activity_terms_policy_progressBar)
    ProgressBar progressBar;

    /**
     * Set to true only by TermsWebViewClient when a page finishes while connected, and never
     * reset, so it stays true for the rest of the activity's life.
     */
    boolean pageLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_policy);
        ButterKnife.bind(this);
        setupToolbar(toolbar);
        setupWebView();

        // Retry loading when the error view asks for a refresh.
        errorNoConnectionView.setOnRefreshListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Every item returns true, so all selections are reported as handled; only the home item
        // triggers an action.
        if (itemId == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
        }
        return true;
    }

    /**
     * Shows the web view and toggles the error views and progress.
     */
    final void showContent() {
        termsPolicyWebView.setVisibility(View.VISIBLE);
        // showContent and showLoading both pass NONE_ERROR, while showLoadError passes
        // ERROR_NO_INTERNET.
        errorNoConnectionView.showErrorType(GeneralErrorView.NONE_ERROR);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Shows the loading and hides the web view and error screen.
     */
    private void showLoading() {
        termsPolicyWebView.setVisibility(View.GONE);
        errorNoConnectionView.showErrorType(GeneralErrorView.NONE_ERROR);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the load error and hides the web view, unless the page has already loaded.
     */
    protected void showLoadError() {
        // The progress bar's visibility is left as it was.
        if (pageLoaded) return;
        termsPolicyWebView.setVisibility(View.GONE);
        errorNoConnectionView.showErrorType(GeneralErrorView.ERROR_NO_INTERNET);
    }

    @Override
    public void onRefresh() {
        // Uses the same latch as showLoadError: once the page has loaded, a refresh does nothing.
        if (pageLoaded) return;
        // Display the loading to indicate the web view will reload.
        showLoading();

        // Reload the web view page to perform the retry.
        termsPolicyWebView.reload();
    }

    /**
     * Sets up back navigation and the title of the toolbar.
     *
     * @param toolbar the toolbar to set up; the bound toolbar field is the one configured
     */
    private void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(this.toolbar);
        ToolbarStyler.setSettingsTitle(this.toolbar, this);
        this.toolbar.setNavigationOnClickListener(navigationClickListener);
    }

    /**
     * Configures the web view.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        termsPolicyWebView.setWebViewClient(new WebViewClient());
        termsPolicyWebView.setWebChromeClient(new WebChromeClient());
        Bundle extras = getIntent().getExtras();
        // Without extras nothing is loaded and only the plain WebViewClient is installed, so no
        // callback ever reaches this activity.
        if (extras != null) {
            String url = extras.getString("TERMS_POLICY_URL");
            WebSettings webSettings = termsPolicyWebView.getSettings();
            // LOAD_CACHE_ELSE_NETWORK uses a cached copy, even an expired one, and goes to the
            // network only when no copy exists.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webSettings.setJavaScriptEnabled(true);
            // Long clicks are consumed, and haptic feedback and long-clickability are turned off
            // as well.
            termsPolicyWebView.setOnLongClickListener(new LongClickBlocker(this));
            termsPolicyWebView.setHapticFeedbackEnabled(false);
            termsPolicyWebView.setLongClickable(false);
            termsPolicyWebView.loadUrl(url);
            // TermsWebViewClient replaces the plain client from the top of the method, after
            // loadUrl has already been called.
            termsPolicyWebView.setWebViewClient(new TermsWebViewClient(this));
        }
    }
}
