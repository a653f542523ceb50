package com.jaltevio.article

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.webkit.WebView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.github.michaelbull.result.get
import com.jaltevio.article.ui.comments.VfCommentsFragment
import com.jaltevio.article.ui.wrapper.ArticleWrapperFragment
import com.jaltevio.main.ui.main.MainActivity
import com.jaltevio.subscription.softnag.SoftNagDialogFragment
import com.google.gson.JsonParser
import com.solrodor.news.ProgramStart
import com.solrodor.news.initializer.DependencyGraph
import flow.FlowDestinations
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import paywall.PaywallState
import paywall.PaywallType
import urlbuilder.ArticleUrlBuilder

/** Serves the content stand-in at the content API's address and loads the app configuration from it. */
fun serveTheContent(host: ProgramStart): DependencyGraph {
    val port = ServerSocket(0).use { it.localPort }
    ProgramStart.installProviders()
    ArticleUrlBuilder.setBaseUrl("http://127.0.0.1:$port/")
    host.serve(port)
    return DependencyGraph.init(RuntimeEnvironment.getApplication()).also { runBlocking { it.appConfigDataSource.load() } }
}

/** MainActivity over the content stand-in, with the article [articleId] open in the pager (its page on screen). */
fun openArticle(host: ProgramStart, articleId: String): ArticleWrapperFragment {
    serveTheContent(host)
    val main = ProgramStart.start(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)) as MainActivity
    main.navigateToFlow(FlowDestinations.ArticleDetail(articleId, false, articleIds = listOf(articleId)))
    val fragments = (main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment).childFragmentManager
    ProgramStart.await("the article") {
        (fragments.primaryNavigationFragment as? ArticleWrapperFragment)?.childFragmentManager?.findFragmentByTag("f0")?.isResumed == true
    }
    return fragments.primaryNavigationFragment as ArticleWrapperFragment
}

/**
 * The newer article screens, opened as the screens open them (FlowDestinations.ArticleDetail from the main activity)
 * against the content stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class NewerArticleTest {
    private val host = ProgramStart()

    @After
    fun tearDown() = host.stop()

    private fun serveTheContent() = serveTheContent(host)

    private fun mainActivity() = ProgramStart.start(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)) as MainActivity

    /**
     * The article's blocks render from the content stand-in; with the meter at its last free article the paywall
     * warns, and the next page, past the metered limit, shows the locked block instead of the body.
     */
    @Test
    fun articlesPageAndTheMeteredLimitLocksTheNextOne() {
        val graph = serveTheContent()
        repeat(4) { graph.paywallRepository.read("read-before-$it") }

        val main = mainActivity()
        main.navigateToFlow(FlowDestinations.ArticleDetail("1001", false, articleIds = listOf("1001", "1002", "1003")))
        ProgramStart.awaitText(main, "New footbridge opens across Cardiff Bay")
        ProgramStart.awaitText(main, "A new footbridge across Cardiff Bay opened to the public on Wednesday morning.")

        val navHost = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment
        val wrapper = navHost.childFragmentManager.primaryNavigationFragment as ArticleWrapperFragment
        val page = wrapper.childFragmentManager.findFragmentByTag("f0")!!
        page.requireView().findViewById<RecyclerView>(R.id.article_content_recycle_view).scrollBy(0, 10_000)
        ProgramStart.awaitText(main, "You have 0 free articles left this month")

        swipeToNext(wrapper.requireView().findViewById(R.id.vpArticleDetail))
        ProgramStart.awaitText(main, main.getString(R.string.article_locked_title))
        val next = wrapper.childFragmentManager.findFragmentByTag("f1")!!.requireView()
        assertTrue(ProgramStart.findText(next, main.getString(R.string.article_locked_text)) != null)
        assertNull(ProgramStart.findText(next, "The home side left it late on a wet evening, scoring in the last minute of the match."))
    }

    /** Swipes the pager to its next page as a reader does (ViewPager2's fake drag, a swipe of 60% of its width). */
    private fun swipeToNext(pager: ViewPager2) {
        val next = pager.currentItem + 1
        pager.beginFakeDrag()
        pager.fakeDragBy(-pager.width * 0.6f)
        pager.endFakeDrag()
        ProgramStart.await("the next page") { pager.currentItem == next }
    }

    /**
     * The stand-in's configuration nags after two articles a month: the third article read brings the soft nag (the
     * pager's topic, the articles read, the offerings of the store that the start configures) once the
     * reader scrolls into it, and its cancel dismisses it back to the article.
     */
    @Test
    fun theSoftNagShowsOnTheThirdArticleAndIsDismissed() {
        serveTheContent()
        val main = mainActivity()
        main.navigateToFlow(
            FlowDestinations.ArticleDetail("1001", false, articleIds = listOf("1001", "1002", "1003"), topicKey = "cardiff", topicName = "Cardiff")
        )
        val navHost = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment
        ProgramStart.awaitText(main, "A new footbridge across Cardiff Bay opened to the public on Wednesday morning.")
        val wrapper = navHost.childFragmentManager.primaryNavigationFragment as ArticleWrapperFragment
        val pager = wrapper.requireView().findViewById<ViewPager2>(R.id.vpArticleDetail)
        swipeToNext(pager)
        ProgramStart.awaitText(main, "The home side left it late on a wet evening, scoring in the last minute of the match.")
        swipeToNext(pager)
        ProgramStart.awaitText(main, "Stallholders at Swansea Market have agreed to stay open later in the run-up to Christmas.")
        wrapper.childFragmentManager.findFragmentByTag("f2")!!.requireView().findViewById<RecyclerView>(R.id.article_content_recycle_view).scrollBy(0, 10_000)
        val fragments = navHost.childFragmentManager
        ProgramStart.await("the soft nag") { fragments.fragments.any { it is SoftNagDialogFragment } }
        val sheet = (fragments.fragments.first { it is SoftNagDialogFragment } as SoftNagDialogFragment).requireDialog().window!!.decorView
        ProgramStart.await("the offerings") { ProgramStart.findText(sheet, main.getString(R.string.subscription_annual, "£49.99")) != null }
        assertTrue(ProgramStart.findText(sheet, main.getString(R.string.soft_nag_info, "Cardiff")) != null)
        assertTrue(ProgramStart.findText(sheet, main.getString(R.string.soft_nag_articles_count, 2, "articles")) != null)

        sheet.findViewById<View>(R.id.cancelButton).performClick()
        ProgramStart.await("the soft nag dismissed") { fragments.fragments.none { it is SoftNagDialogFragment } }
        assertEquals(R.id.articleWrapperFragment, navHost.navController.currentDestination!!.id)
        assertEquals(2, pager.currentItem)
    }

    /**
     * An article's comments, opened as a teaser's comment tap opens them (the pager in single mode): the comments
     * screen loads the comments page of the article's address for its thread, and shows it once the page reports it loaded.
     */
    @Test
    fun theArticlesCommentsPageLoadsAndShows() {
        val graph = serveTheContent()
        val article = runBlocking { graph.articleRequestManager.getArticle("1001") }.get()!!.articleUi

        val main = mainActivity()
        main.navigateToFlow(FlowDestinations.ArticleDetail(article.articleId, false, article, singleMode = true))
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

    /**
     * The pager's own store: opened offline, the pager shows its error view (the pages can't load); its retry, still
     * offline, says so and keeps it; back online, the retry lays the pages out anew, which load the article again.
     */
    @Test
    fun offlineThePagerShowsItsErrorAndItsRetryReloadsThePagesOnceOnline() {
        serveTheContent()
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val online = connectivity.activeNetworkInfo
        val network = shadowOf(connectivity)
        network.setActiveNetworkInfo(null)
        val main = mainActivity()
        main.navigateToFlow(FlowDestinations.ArticleDetail("1001", false, articleIds = listOf("1001", "1002")))
        val navHost = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment
        ProgramStart.await("the pager") { navHost.childFragmentManager.primaryNavigationFragment is ArticleWrapperFragment }
        val wrapper = navHost.childFragmentManager.primaryNavigationFragment as ArticleWrapperFragment
        val error = wrapper.requireView().findViewById<View>(R.id.gevArticlesUnavailable)
        ProgramStart.await("the error view") { error.isShown }
        val page = wrapper.childFragmentManager.findFragmentByTag("f0")

        error.findViewById<View>(R.id.btnGeneralErrorRefresh).performClick()
        ProgramStart.awaitText(main, main.getString(R.string.offline_text))
        assertTrue(error.isShown)

        network.setActiveNetworkInfo(online)
        error.findViewById<View>(R.id.btnGeneralErrorRefresh).performClick()
        ProgramStart.await("the error view gone") { !error.isShown }
        ProgramStart.await("the page laid out anew") { wrapper.childFragmentManager.findFragmentByTag("f0").let { it != null && it !== page } }
        ProgramStart.awaitText(main, "A new footbridge across Cardiff Bay opened to the public on Wednesday morning.")
    }

    /** The metered limit's rules: an article counts once a term, and a signed-in reader gets the larger allowance. */
    @Test
    fun theMeterCountsEachArticleOnceATermAndSignedInReadersReadMore() {
        val graph = serveTheContent()
        val meter = graph.paywallRepository
        repeat(5) { assertFalse(meter.read("read-$it").isLocked) }
        assertTrue(meter.read("read-5").isLocked)
        assertFalse(meter.read("read-0").isLocked)

        graph.loginRepository.signIn(
            JsonParser.parseString("""{"access_token":"t","Profile":{"Uid":"u1","Email":[{"Value":"u1@example.com"}],"EmailVerified":true}}""").asJsonObject
        )
        assertEquals(PaywallState.Info(5, "month", PaywallType.Subscription), meter.read("read-5").state)
    }
}
