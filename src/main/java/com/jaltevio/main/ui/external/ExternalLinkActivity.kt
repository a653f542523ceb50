/*
 * Shows an external web page inside the app. createIntent stores the URL under the
 * "EXTERNAL_ARTICLE_URL" extra, and onCreate reads it back, styles the toolbar, installs it as the
 * action bar and loads the page into a WebView. A progress bar stays visible until the
 * WebViewClient reports a finished page, then it is removed from layout. The toolbar's navigation
 * icon leads to back navigation through the options-menu handler.
 */
package com.jaltevio.main.ui.external

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.R
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isGone
import databinding.ExternalLinkBinding
import design.R as DesignR
import main.R as MainR

class ExternalLinkActivity : BaseExternalLinkActivity() {
    companion object {
        fun createIntent(externalUrl: String?, context: Context) =
            Intent(context, ExternalLinkActivity::class.java).apply {
                // The key must match the one read in onCreate; a null URL is stored as is and ends
                // in no page load.
                putExtra("EXTERNAL_ARTICLE_URL", externalUrl)
            }
    }

    /**
     * Created on first access with no locking, since only the main thread touches it;
     * setContentView in onCreate is that first access.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ExternalLinkBinding.inflate(layoutInflater) }

    private val webViewClient = object : WebViewClient() {
        // Only ever hides the progress bar; nothing here shows it again for later navigations
        // inside the WebView.
        override fun onPageFinished(view: WebView, url: String) {
            binding.progressBar.isGone = true
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadExternalUrl(externalArticleUrl: String?) {
        // JavaScript, DOM storage and form-data saving are switched on before loadUrl so the first
        // page already runs with them.
        binding.webView.settings.let {
            binding.webView.setNetworkAvailable(true)
            it.domStorageEnabled = true
            it.javaScriptEnabled = true
            it.saveFormData = true
        }
        // With a null URL nothing loads, the WebView stays blank and the progress bar keeps
        // showing.
        externalArticleUrl?.let { binding.webView.loadUrl(it) }
    }

    private fun configureToolbar() {
        binding.toolbar.apply {
            setNavigationIcon(R.drawable.abc_ic_ab_back_material)
            setBackgroundColor(
                ResourcesCompat.getColor(
                    resources,
                    DesignR.color.colorSurfaceDark,
                    theme
                )
            )
            // Clearing title and logo leaves only the back icon and the menu on the dark surface
            // colour.
            title = ""
            logo = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        configureToolbar()
        setSupportActionBar(binding.toolbar)

        // Started without extras, the activity loads no page at all.
        intent.extras?.let {
            val externalArticleUrl = it.getString("EXTERNAL_ARTICLE_URL")
            loadExternalUrl(externalArticleUrl)
        }

        binding.webView.webChromeClient = WebChromeClient()
        binding.webView.webViewClient = webViewClient
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(MainR.menu.menu_external_link, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home id is what the toolbar's navigation icon sends once the toolbar is the support
        // action bar.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
