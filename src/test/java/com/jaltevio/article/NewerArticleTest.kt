package com.jaltevio.article

import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.github.michaelbull.result.get
import com.jaltevio.article.ui.comments.VfCommentsFragment
import com.jaltevio.article.ui.wrapper.ArticleWrapperFragment
import com.jaltevio.domain.model.content.GalleryContent
import com.jaltevio.domain.model.content.ImageContent
import com.jaltevio.main.ui.main.MainActivity
import com.jaltevio.subscription.softnag.SoftNagDialogFragment
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.gson.JsonParser
import com.solrodor.news.ProgramStart
import com.solrodor.news.bookmarks.data.BookmarksDatabase
import com.solrodor.news.initializer.DependencyGraph
import flow.FlowDestinations
import java.net.ServerSocket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowTextToSpeech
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
     * warns, and the next page, past the metered limit, shows the locked block instead of the body, whose buttons open
     * the sign-in and the subscription offer.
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

        // The locked block's buttons: sign in, then subscribe.
        ProgramStart.findText(next, main.getString(R.string.sign_in_button_text))!!.performClick()
        ProgramStart.await("the sign-in") { navHost.navController.currentDestination?.id == R.id.authContainerFragment }
        navHost.navController.popBackStack()
        ProgramStart.findText(next, main.getString(R.string.subscribe_button_text))!!.performClick()
        ProgramStart.await("the offer") { runCatching { navHost.navController.getBackStackEntry(R.id.subscriptionFlow) }.isSuccess }
    }

    /** The wrapper that the main activity's graph shows, once it is there. */
    private fun wrapper(main: MainActivity): ArticleWrapperFragment {
        val navHost = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment
        ProgramStart.await("the article pager") { navHost.childFragmentManager.primaryNavigationFragment is ArticleWrapperFragment }
        return navHost.childFragmentManager.primaryNavigationFragment as ArticleWrapperFragment
    }

    private fun list(wrapper: ArticleWrapperFragment, page: Int) =
        wrapper.childFragmentManager.findFragmentByTag("f$page")!!.requireView().findViewById<RecyclerView>(R.id.article_content_recycle_view)

    /** The list of the pager's shown page (the pager remakes its pages when it comes back from another screen). */
    private fun shownList(main: MainActivity): RecyclerView =
        wrapper(main).requireView().findViewById<ViewPager2>(R.id.vpArticleDetail).findViewById(R.id.article_content_recycle_view)

    /** The rows that the list shows (the tall screens of the tests below show a whole article). */
    private fun rows(list: RecyclerView): List<View> = (0 until list.childCount).map { list.getChildAt(it) }

    /** The shown text view of the article's page (the pager's first) with the text, once it is there. */
    private fun awaitRow(main: MainActivity, text: String): TextView {
        var found: View? = null
        ProgramStart.await("\"$text\" in the article") {
            found = runCatching { rows(shownList(main)).firstNotNullOfOrNull { ProgramStart.findText(it, text) } }.getOrNull()
            found != null
        }
        return found as TextView
    }

    /** Taps the shown button (or the row of the text) with the label in the article. */
    private fun tap(main: MainActivity, label: String) {
        var view: View = awaitRow(main, label)
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The match report shows every block it has: the lead image's credit, the action bars, its paragraphs, an image
     * with caption and credit, the gallery, both videos, the live event, the Instagram post, the tweet, the embedded
     * html, the factbox, the comment count and its tags, with an ad in each of the three slots; the next page, a
     * podcast article, its episode.
     */
    @Test
    @Config(qualifiers = "w360dp-h8000dp")
    fun everyBlockOfTheArticleShows() {
        serveTheContent()
        val main = mainActivity()
        main.navigateToFlow(FlowDestinations.ArticleDetail("1002", false, articleIds = listOf("1002", "2101")))
        ProgramStart.awaitText(main, "Late try seals home win in the rain")
        val wrapper = wrapper(main)
        val list = list(wrapper, 0)
        val blocks = listOf(
            "Photo: Sports desk", "Save", "Share", "Listen", "Comments", "The coach praised the patience of his forwards in the closing stages.",
            "The captain after the whistle", "Photo: Club photographer", "Match in pictures", main.getString(R.string.article_content_cover_gallery_tooltip),
            "The last ten minutes", "After the match", main.getString(R.string.article_content_cover_video_tooltip), main.getString(R.string.live),
            "Rain-soaked fans sing on after the final whistle", "Full time at the Principality Stadium", "Final score: 24 - 18", "Match facts",
            "Attendance: 12,400. The home side's fourth win in a row.", "Comments: 0", "Rugby", "Cardiff",
        )
        var shown = emptyList<String>()
        ProgramStart.await("every block and an ad in each slot") {
            val rows = rows(list)
            shown = rows.flatMap { ProgramStart.visibleText(it) }
            rows.count { (it as? ViewGroup)?.getChildAt(0) is PublisherAdView } == 3 && shown.containsAll(blocks)
        }
        assertEquals(2, shown.count { it == "Share" })

        swipeToNext(wrapper.requireView().findViewById(R.id.vpArticleDetail))
        ProgramStart.await("the podcast episode") {
            main.getString(R.string.article_podcast_listen) in rows(list(wrapper, 1)).flatMap { ProgramStart.visibleText(it) }
        }
        assertTrue("Morning Briefing" in rows(list(wrapper, 1)).flatMap { ProgramStart.visibleText(it) })
    }

    /** The destination of the pager's route [action]. */
    private fun route(main: MainActivity, action: Int): Int =
        (main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment).navController
            .currentDestination!!.getAction(action)!!.destinationId

    private fun awaitOpened(main: MainActivity, destination: Int, argument: Any) {
        val navController = (main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment).navController
        ProgramStart.await("the opened destination") { runCatching { navController.getBackStackEntry(destination) }.isSuccess }
        val arguments = navController.currentBackStackEntry!!.arguments!!
        assertTrue(arguments.keySet().any { arguments.get(it) == argument })
        backToTheArticle(main)
    }

    /** Back from the screen that the article opened, as a reader presses it: the pager shows the article's blocks again. */
    private fun backToTheArticle(main: MainActivity) {
        main.onBackPressedDispatcher.onBackPressed()
        awaitRow(main, "Match facts")
        // The pager holds only the pages it shows: none is left over, resumed outside it, from before the article was left.
        assertTrue(wrapper(main).childFragmentManager.fragments.all { it.view?.isAttachedToWindow == true })
    }

    private fun openMatchReport(main: MainActivity) =
        main.navigateToFlow(FlowDestinations.ArticleDetail("1002", false, articleIds = listOf("1002")))

    /**
     * A reader's taps on the article: share starts the share sheet, save saves the article in the signed-in reader's
     * bookmarks and a second tap takes it out, a link to another site opens in the browser and one to an article of the
     * site opens that article, an image opens the photo route and a gallery the content route, a tag its topic (back from
     * each, the pager shows the article again, with no page left outside it), and the locked article's buttons the
     * sign-in and the subscription offer.
     */
    @Test
    @Config(qualifiers = "w360dp-h8000dp")
    fun theTapsOnAnArticleReachTheScreen() {
        val graph = serveTheContent()
        graph.loginRepository.signIn(
            JsonParser.parseString("""{"access_token":"t","Profile":{"Uid":"u1","Email":[{"Value":"u1@example.com"}],"EmailVerified":true}}""").asJsonObject
        )
        val main = mainActivity()
        openMatchReport(main)

        tap(main, "Share")
        val shared = ProgramStart.nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/news/late-try-seals-home-win-in-the-rain-1002"))

        val bookmarks = { runBlocking(Dispatchers.IO) { BookmarksDatabase.getOrCreate(main)!!.getBookmarksDao().getByUserId("u1").blockingGet()!! } }
        tap(main, "Save")
        ProgramStart.awaitText(main, main.getString(R.string.teaser_list_saved_articles))
        assertEquals(listOf("1002"), bookmarks().map { it.articleId })
        tap(main, main.getString(R.string.article_action_saved))
        ProgramStart.awaitText(main, main.getString(R.string.teaser_list_removed_from_saved_articles))
        assertEquals(emptyList<Any>(), bookmarks())

        // The paragraph's links: an article of the site, then another site.
        val links = { rows(shownList(main).also { awaitRow(main, "Match facts") }).filterIsInstance<TextView>().first { "league table" in it.text.toString() } }
        links().let { (it.text as Spanned).getSpans(0, it.text.length, ClickableSpan::class.java)[1].onClick(it) }
        ProgramStart.await("the browser") { ProgramStart.nextStarted()?.data?.toString() == "https://www.example.org/rugby/table" }

        val image = route(main, R.id.toImage)
        tap(main, "The captain after the whistle")
        awaitOpened(main, image, ImageContent("${ArticleUrlBuilder.baseUrl}images/articles/1002-3.jpg", "The captain after the whistle", "Club photographer"))
        val content = route(main, R.id.toContent)
        tap(main, main.getString(R.string.article_content_cover_gallery_tooltip))
        val photos = listOf("1" to "Kick-off in the rain", "2" to "The winning try")
            .map { (n, caption) -> ImageContent("${ArticleUrlBuilder.baseUrl}images/articles/1002-$n.jpg", caption, "Sports desk") }
        awaitOpened(main, content, GalleryContent("Match in pictures", photos))

        tap(main, "Rugby")
        val navController = (main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment).navController
        ProgramStart.await("the tag's topic") { runCatching { navController.getBackStackEntry(R.id.topicFlow) }.isSuccess }
        backToTheArticle(main)

        links().let { (it.text as Spanned).getSpans(0, it.text.length, ClickableSpan::class.java)[0].onClick(it) }
        ProgramStart.awaitText(main, "New footbridge opens across Cardiff Bay")
    }

    /** The article's paragraphs are drawn in the theme's text colour, not transparent. */
    @Test
    fun theParagraphsShowInTheTextColour() {
        serveTheContent()
        val main = mainActivity()
        main.navigateToFlow(FlowDestinations.ArticleDetail("1001", false, articleIds = listOf("1001")))
        val paragraph = awaitRow(main, "A new footbridge across Cardiff Bay opened to the public on Wednesday morning.")
        assertNotEquals(0, Color.alpha(paragraph.currentTextColor))
    }

    /** The lead's byline names the article's authors; a tap on it lists them in the pager's authors dialog, to follow and unfollow. */
    @Test
    fun theBylineNamesTheAuthorsAndATapListsThem() {
        serveTheContent()
        val main = mainActivity()
        main.navigateToFlow(FlowDestinations.ArticleDetail("1001", false, articleIds = listOf("1001")))
        tap(main, "Ann Jones")
        val authors = wrapper(main).childFragmentManager.findFragmentByTag("authors") as DialogFragment
        ProgramStart.await("the authors") { ProgramStart.findText(authors.requireDialog().window!!.decorView, "Ann Jones") != null }
        val list = (authors.requireDialog() as AlertDialog).listView
        list.performItemClick(list.getChildAt(0), 0, 0)
        ProgramStart.awaitText(main, main.getString(R.string.snackbar_authors_follow))
        list.performItemClick(list.getChildAt(0), 0, 0)
        ProgramStart.awaitText(main, main.getString(R.string.snackbar_authors_unfollow))
    }

    /** With the content stand-in down, the article's failed load reaches the pager, which says so. */
    @Test
    fun aFailedLoadShowsTheNetworkError() {
        serveTheContent()
        ArticleUrlBuilder.setBaseUrl("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
        val main = mainActivity()
        main.navigateToFlow(FlowDestinations.ArticleDetail("1001", false, articleIds = listOf("1001")))
        ProgramStart.awaitText(main, main.getString(R.string.network_error_text))
    }

    /** Listen reads the article aloud (its headline, lead text and paragraphs); a second tap hides the player. */
    @Test
    fun listenReadsTheArticle() {
        serveTheContent()
        val main = mainActivity()
        main.navigateToFlow(FlowDestinations.ArticleDetail("1001", false, articleIds = listOf("1001")))
        ProgramStart.awaitText(main, "A new footbridge across Cardiff Bay opened to the public on Wednesday morning.")

        tap(main, "Listen")
        ProgramStart.await("the reading") { ShadowTextToSpeech.getLastTextToSpeechInstance() != null }
        val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()!!)
        engine.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals(
            listOf(
                "New footbridge opens across Cardiff Bay", "The bridge links the barrage path with the city centre for walkers and cyclists.",
                "A new footbridge across Cardiff Bay opened to the public on Wednesday morning.",
                "The council said the crossing cuts the walk from the barrage to the city centre by a quarter of an hour.",
                "Cyclists share the deck with walkers, with a marked lane on the seaward side.",
            ),
            engine.spokenTextList,
        )
        tap(main, "Listen")
        assertFalse(main.findViewById<View>(R.id.mcvPlayer).isShown)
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
     * An article's comments, opened by the article's Comments (the pager in single mode): the comments screen loads
     * the comments page of the article's address for its thread, and shows it once the page reports it loaded.
     */
    @Test
    fun theArticlesCommentsPageLoadsAndShows() {
        val graph = serveTheContent()
        val article = runBlocking { graph.articleRequestManager.getArticle("1001") }.get()!!.articleUi

        val main = mainActivity()
        main.navigateToFlow(FlowDestinations.ArticleDetail(article.articleId, false, articleIds = listOf(article.articleId)))
        tap(main, "Comments")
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
