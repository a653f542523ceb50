package com.jaltevio.article

import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.navigation.fragment.NavHostFragment
import com.github.michaelbull.result.get
import com.jaltevio.article.ui.comments.VfCommentsFragment
import com.jaltevio.main.ui.main.MainActivity
import com.solrodor.news.ProgramStart
import com.solrodor.news.initializer.DependencyGraph
import flow.FlowDestinations
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import urlbuilder.ArticleUrlBuilder
import java.net.ServerSocket

/**
 * An article's comments, opened as a teaser's comment tap opens them (the article pager in single mode): the comments
 * screen loads the comments page of the article's address for its thread, and shows it once the page reports it loaded.
 */
@RunWith(RobolectricTestRunner::class)
class ArticleCommentsTest {
    private val host = ProgramStart()

    @After
    fun tearDown() = host.stop()

    @Test
    fun theArticlesCommentsPageLoadsAndShows() {
        val port = ServerSocket(0).use { it.localPort }
        ProgramStart.installProviders()
        ArticleUrlBuilder.setBaseUrl("http://127.0.0.1:$port/")
        host.serve(port)
        val graph = DependencyGraph.init(RuntimeEnvironment.getApplication())
        runBlocking { graph.appConfigDataSource.load() }
        val article = runBlocking { graph.articleRequestManager.getArticle("1001") }.get()!!.articleUi

        val main = ProgramStart.start(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)) as MainActivity
        main.navigateToFlow(FlowDestinations.ArticleDetail(article, true))
        val navHost = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment
        ProgramStart.await("the comments") { navHost.childFragmentManager.primaryNavigationFragment is VfCommentsFragment }

        val comments = navHost.childFragmentManager.primaryNavigationFragment!!.requireView()
        val webView = comments.findViewById<WebView>(R.id.wvComments)
        ProgramStart.await("the comments page") { shadowOf(webView).lastLoadedUrl != null }
        assertEquals(
            "${article.onlineContentUrl}?service=standalone&configSection=vf-comments&vf-containerid=walesonline-prod-1001",
            shadowOf(webView).lastLoadedUrl,
        )
        assertFalse(webView.isShown)

        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "internalnotification://loaded")
        assertTrue(webView.isShown)
        assertEquals(View.GONE, comments.findViewById<View>(R.id.commentsLoading).visibility)
    }
}
