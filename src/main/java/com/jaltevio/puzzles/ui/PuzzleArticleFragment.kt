/*
 * Shows a puzzle page from an external URL in a WebView, under a toolbar whose back action returns
 * to the puzzle screen. Load outcomes arrive through the WebViewClient. A finished page counts as
 * loaded only if the network checker reports a connection, and any received error counts as a
 * failure. The contentShown flag, shared by the load handlers and onRefresh, makes the first
 * successful load final, so later failures and retries are ignored. Each successful load records
 * an article-opened event with the navigation title.
 */
package com.jaltevio.puzzles.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import extensions.gone
import extensions.hide
import extensions.show
import extensions.viewBinding
import com.jaltevio.puzzles.R
import com.jaltevio.puzzles.databinding.FragmentArticlePuzzleBinding
import com.jaltevio.sharedui.OnBackPressedDelegate
import com.jaltevio.sharedui.view.GeneralErrorView
import systembars.SystemBarsHelper
import network.NetworkChecker
import analytics.ArticleAnalyticsRepository
import javax.inject.Inject
import kotlinx.coroutines.launch

class PuzzleArticleFragment :
    BaseFragment(R.layout.fragment_article_puzzle),
    GeneralErrorView.OnRefreshListener {

    /**
     * Set only in onPuzzleLoaded and never reset, so after the first success the failure and
     * refresh paths return early.
     */
    private var contentShown = false
    private val backPressedDelegate = OnBackPressedDelegate()
    private val binding by viewBinding(FragmentArticlePuzzleBinding::bind)
    private val navArgs by navArgs<PuzzleArticleFragmentArgs>()

    @Inject
    lateinit var networkChecker: NetworkChecker

    @Inject
    lateinit var articleAnalyticsRepository: ArticleAnalyticsRepository

    /**
     * Both callbacks check isAdded first, so view updates happen only while the fragment is
     * attached.
     */
    private val webViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            if (isAdded) {
                // onPageFinished also fires after a failed load, so connectivity decides between
                // success and failure.
                if (networkChecker.isConnected()) {
                    onPuzzleLoaded()
                } else {
                    onPuzzleLoadFailed()
                }
            }
        }

        // The request is not inspected, so a failed subresource is treated the same as a failed
        // page.
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            if (isAdded) {
                onPuzzleLoadFailed()
            }
        }
    }

    private fun onPuzzleLoaded() {
        contentShown = true
        binding.wvPuzzle.show()
        binding.errorView.showErrorType(-1)
        binding.pbLoading.gone()
        trackPuzzleOpened()
    }

    private fun onPuzzleLoadFailed() {
        // A late error must not replace a puzzle that is already visible.
        if (contentShown) return
        binding.wvPuzzle.hide()
        binding.errorView.showErrorType(1)
        binding.pbLoading.gone()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadPuzzleUrl(externalUrl: String) {
        with(binding.wvPuzzle.settings) {
            binding.wvPuzzle.setNetworkAvailable(true)
            javaScriptEnabled = true
        }
        binding.wvPuzzle.loadUrl(externalUrl)
    }

    private fun configureSystemBars() {
        SystemBarsHelper.applyStyle(requireActivity(), SystemBarsHelper.Style.ForActivity(requireActivity()))
    }

    private fun trackPuzzleOpened() {
        // Scoped to the view lifecycle, so tracking is cancelled if the view is destroyed first.
        // Every later page finish while connected tracks again.
        viewLifecycleOwner.lifecycleScope.launch {
            articleAnalyticsRepository.trackArticleOpened(navArgs.title)
        }
    }

    fun setupToolbar(
        fragmentActivity: FragmentActivity?,
        lifecycle: Lifecycle,
        toolbar: Toolbar,
        toolbarTitle: String,
        onBackPressed: () -> Unit
    ) {
        backPressedDelegate.bindWithToolbar(
            fragmentActivity,
            lifecycle,
            toolbar,
            toolbarTitle,
            onBackPressed
        )
    }

    /**
     * A retry applies only before content is shown. It brings back the progress bar and reloads,
     * and the result returns through webViewClient.
     */
    override fun onRefresh() {
        if (contentShown) return
        binding.wvPuzzle.hide()
        binding.errorView.showErrorType(-1)
        binding.pbLoading.show()
        binding.wvPuzzle.reload()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureSystemBars()
        setupToolbar(
            activity,
            lifecycle,
            binding.toolbarInclude.toolbar,
            navArgs.title ?: ""
        ) {
            // Pops back to puzzleFragment and keeps it, rather than just the previous entry.
            findNavController().popBackStack(R.id.puzzleFragment, false)
        }
        // Without externalUrl nothing loads, so neither load handler runs.
        navArgs.externalUrl?.let { loadPuzzleUrl(it) }
        binding.wvPuzzle.webChromeClient = WebChromeClient()
        binding.wvPuzzle.webViewClient = webViewClient
        binding.errorView.setOnRefreshListener(this)
    }
}
