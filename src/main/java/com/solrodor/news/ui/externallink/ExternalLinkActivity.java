/*
 * Screen that shows a URL handed over in the launching Intent inside a WebView, under a toolbar
 * with a back arrow. createIntent stores the URL under the EXTERNAL_ARTICLE_URL extra, and
 * onCreate binds the views, styles the toolbar, reads that extra back and loads it.
 * ExternalLinkWebViewClient reaches the bound progress bar through this activity and hides it once
 * a page finishes loading.
 */
package com.solrodor.news.ui.externallink;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrodor.news.base.BaseActivity;
import com.walesonline.R;

public class ExternalLinkActivity extends BaseActivity {

    @BindView(R.id.fragment_article_detail_external_WebView)
    WebView externalLinkWebView;

    @BindView(R.id.article_detail_external_loading_ProgressBar)
    ProgressBar loadingProgressBar;

    @BindView(R.id.activity_article_detail_Toolbar)
    Toolbar toolbar;

    /**
     * Built with this activity so that, when a page finishes, it can read loadingProgressBar,
     * which must already have been bound in onCreate.
     */
    private final WebViewClient webViewClient = new ExternalLinkWebViewClient(this);

    private void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.opinion_teaser_background, getTheme()));
        toolbar.setTitle("");
        toolbar.setLogo(null);
    }

    /**
     * The extra key here must match the one read back in onCreate.
     */
    public static Intent createIntent(final String externalLink, final Context context) {
        Intent intent = new Intent(context, ExternalLinkActivity.class);
        intent.putExtra("EXTERNAL_ARTICLE_URL", externalLink);
        return intent;
    }

    /**
     * Turns on DOM storage, JavaScript and saving of form data before starting the load, so pages
     * that depend on them can run.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadUrl(final String externalLink) {
        WebSettings webSettings = externalLinkWebView.getSettings();

        externalLinkWebView.setNetworkAvailable(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(true);

        externalLinkWebView.loadUrl(externalLink);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_external_link);
        ButterKnife.bind(this);
        setupToolbar();
        setSupportActionBar(toolbar);

        Bundle bundle = getIntent().getExtras();

        // Without extras no page is loaded.
        if (bundle != null) {
            String externalUrl = bundle.getString("EXTERNAL_ARTICLE_URL");
            loadUrl(externalUrl);
        }

        externalLinkWebView.setWebChromeClient(new WebChromeClient());
        externalLinkWebView.setWebViewClient(webViewClient);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_external_link, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar's navigation arrow arrives as android.R.id.home once setSupportActionBar
            // has been called, and is handled like the system back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
