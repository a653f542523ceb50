/*
 * Drives MainActivity's home feed end to end against the local content server: content is served,
 * providers installed, article URLs pointed at the server, and known teaser titles awaited before
 * anything is tapped. Taps, long taps and tab clicks go to real views. Results are read from the
 * navigation controller's current destination and its arguments, from the requests the server
 * recorded, and from the bookmarks table read back through the database. The homeFeed helper holds
 * that set-up for every test but the first, which repeats it inline, and host.stop() runs after
 * each test.
 */
package com.jaltevio.topic

import android.content.Intent
import android.os.SystemClock
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.textfield.TextInputLayout
import com.jaltevio.article.ui.detail.ArticleDetailFragment
import com.jaltevio.article.ui.wrapper.ArticleWrapperFragment
import com.jaltevio.auth.sheetScreen
import com.jaltevio.auth.ui.base.AuthEntryFragment
import com.jaltevio.auth.ui.loginemail.LoginEmailFragment
import com.jaltevio.domain.model.Topic
import com.jaltevio.main.ui.main.MainActivity
import com.jaltevio.myaccount.mainActivity
import com.jaltevio.myaccount.register
import com.jaltevio.myaccount.signIn
import com.jaltevio.topic.ui.page.TopicFragment
import com.jaltevio.topic.ui.single.SingleTopicFragment
import com.solrodor.news.ProgramStart
import com.solrodor.news.bookmarks.data.BookmarksDatabase
import com.solrodor.news.initializer.DependencyGraph
import com.walesonline.R
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import urlbuilder.ArticleUrlBuilder

/**
 * The home feed (MainActivity's first destination) lists the teasers of the content stand-in's home topic under
 * its label; the label opens the topic's page, whose feed lists the topic's teasers and, pulled, loads them again.
 */
@RunWith(RobolectricTestRunner::class)
class HomeFeedTest {
    private val host = ProgramStart()

    @After
    fun tearDown() = host.stop()

    @Test
    fun homeFeedListsTheHomeTopicAndOpensItsPageWhoseFeedPullsToRefreshAndOpensATeasersArticle() {
        host.serve(0)
        ProgramStart.installProviders()
        ArticleUrlBuilder.setBaseUrl(host.content.baseUrl())
        val main = ProgramStart.start(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)) as MainActivity
        // Both titles must be on screen before the feed is used, so the home topic's teasers have
        // loaded.
        ProgramStart.awaitText(main, "New footbridge opens across Cardiff Bay")
        ProgramStart.awaitText(main, "Swansea market stalls to stay open later before Christmas")

        ProgramStart.findText(main.findViewById<RecyclerView>(R.id.rvHomeFeed), "Top Stories").performClick()
        val navHost = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment
        var topic: TopicFragment? = null
        // The topic page nests its feed in a child fragment, so each poll looks it up again until
        // a teaser title appears in it.
        ProgramStart.await("the topic page's feed") {
            val page = navHost.childFragmentManager.primaryNavigationFragment as? SingleTopicFragment
            topic = page?.childFragmentManager?.fragments?.filterIsInstance<TopicFragment>()?.firstOrNull()
            topic?.view?.let { ProgramStart.findText(it, "Late try seals home win in the rain") } != null
        }
        assertEquals(R.id.topicFlow, navHost.navController.currentDestination!!.id)

        // Counts the requests the server has recorded for the topic's path; it is called before
        // and after the refresh to compare.
        val requests = { host.content.received().count { it.path == "/v2/topics/topStories" } }
        val before = requests()
        val refresh = topic!!.requireView().findViewById<SwipeRefreshLayout>(R.id.srlTopic)!!
        refresh.isRefreshing = true
        // Setting isRefreshing from code does not call the refresh listener, so the private
        // listener field is read by reflection and called directly, as a pull would do.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The screen clears the indicator once its reload ends, which is the signal that the new
        // request has finished.
        ProgramStart.await("the refreshed feed") { !refresh.isRefreshing }
        assertTrue(requests() > before)
        assertTrue(ProgramStart.findText(topic!!.requireView(), "Late try seals home win in the rain")?.visibility == View.VISIBLE)

        teaser(topic!!.requireView(), "Late try seals home win in the rain").performClick()
        ProgramStart.await("the article pager") { navHost.navController.currentDestination?.id == R.id.articleWrapperFragment }
        val article = navHost.navController.currentBackStackEntry!!.arguments!!
        // The tapped teaser's id and its topic key are passed to the pager.
        assertEquals("1002", article.getString("articleId"))
        assertEquals("topStories", article.getString("topicKey"))
        // The entry of articleIds at pagerPosition is the tapped article, so the pager opens on
        // it.
        assertEquals("1002", article.getStringArray("articleIds")!![article.getInt("pagerPosition")])
    }

    /** The home feed from the newer start, with its home topic's teasers shown. */
    private fun homeFeed(): MainActivity {
        host.serve(0)
        ProgramStart.installProviders()
        ArticleUrlBuilder.setBaseUrl(host.content.baseUrl())
        // Returns only once the first home teaser is shown, so callers can look up its row
        // straight away.
        return mainActivity().also { ProgramStart.awaitText(it, FOOTBRIDGE) }
    }

    private fun navHost(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment

    /** The row of the teaser with this title. */
    private fun teaser(list: View, title: String) = ProgramStart.findText(list, title)!!.parent as View

    @Test
    fun aTeasersSaveAsksForTheSignInAndThenSavesItsShareSharesItsMoreOpensItsTopicAndItsTapTheSections() {
        val main = homeFeed()
        val navHost = navHost(main)
        val list = main.findViewById<RecyclerView>(R.id.rvHomeFeed)

        teaser(list, FOOTBRIDGE).findViewById<View>(R.id.btTeaserSave).performClick()
        // Saving while signed out sends the user to the sign-in destination instead of saving.
        ProgramStart.await("the sign-in sheet") { navHost.navController.currentDestination?.id == R.id.authContainerFragment }
        signIn(host, "reader@example.com", "Right-password1")
        ProgramStart.awaitText(main, main.getString(R.string.teaser_list_saved_articles))
        // After sign-in the pending save is carried out and the teaser's button reads Saved.
        assertEquals("Saved", teaser(list, FOOTBRIDGE).findViewById<TextView>(R.id.btTeaserSave).text.toString())
        // The signed-in user's id; the !! fails the test if nobody is signed in.
        val userId = DependencyGraph.init(main).loginRepository.getUserId()!!
        // Runs the query on the io scheduler and blocks until it yields, so the stored bookmarks
        // can be checked directly.
        val bookmarks = BookmarksDatabase.getOrCreate(main)!!.getBookmarksDao().getByUserId(userId).subscribeOn(Schedulers.io()).blockingGet()!!
        assertEquals(listOf("1001"), bookmarks.map { it.articleId })
        navHost.navController.popBackStack()

        teaser(list, FOOTBRIDGE).findViewById<View>(R.id.btTeaserShare).performClick()
        // The next started activity intent is the chooser, which wraps the send intent whose
        // subject is the teaser title.
        val share = ProgramStart.awaitNextStarted()
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals(FOOTBRIDGE, share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_SUBJECT))

        // A long press opens the teaser's own topic, here topStories.
        teaser(list, FOOTBRIDGE).performLongClick()
        ProgramStart.await("the teaser's topic") { navHost.navController.currentDestination?.id == R.id.topicFlow }
        assertEquals("topStories", navHost.navController.currentBackStackEntry!!.arguments!!.getString("topicKey"))
        navHost.navController.popBackStack()

        // The list is looked up again rather than reused, since coming back to the feed can give
        // it a new view.
        ProgramStart.await("the home feed again") { ProgramStart.findText(main.findViewById(R.id.rvHomeFeed), FOOTBRIDGE) != null }
        teaser(main.findViewById(R.id.rvHomeFeed), FOOTBRIDGE).performClick()
        ProgramStart.await("the article pager") { navHost.navController.currentDestination?.id == R.id.articleWrapperFragment }
        val articles = navHost.navController.currentBackStackEntry!!.arguments!!.getStringArray("articleIds")!!.toList()
        // Only the first three ids are compared: they follow the feed order from the tapped
        // teaser, and the pager may hold more.
        assertEquals(listOf("1001", "1002", "1003"), articles.take(3))
    }

    /**
     * Saved signed out, through the sign-in sheet (the save handed back), then opened from Saved and left: the sign-in's
     * result reached the home feed that asked for it alone, and the article is still saved.
     */
    @Test
    fun aSaveThroughTheSignInSheetStaysOnceTheArticleIsOpenedFromSaved() {
        val main = homeFeed()
        // The account is created on the server first, and sign-in requests are pointed at that
        // server.
        register(host, "reader@example.com", "Right-password1")
        DependencyGraph.init(main).loginRadiusBaseUrl = host.content.baseUrl()
        val navHost = navHost(main)
        teaser(main.findViewById(R.id.rvHomeFeed), FOOTBRIDGE).findViewById<View>(R.id.btTeaserSave).performClick()
        // This time the sheet is filled in by hand, so the save has to travel through the real
        // sign-in form.
        sheetScreen<AuthEntryFragment>(navHost).requireView().findViewById<View>(R.id.btnSignIn).performClick()
        val form = sheetScreen<LoginEmailFragment>(navHost).requireView()
        form.findViewById<TextInputLayout>(R.id.emailInput).editText!!.setText("reader@example.com")
        form.findViewById<TextInputLayout>(R.id.passwordInput).editText!!.setText("Right-password1")
        form.findViewById<View>(R.id.loginButton).performClick()
        ProgramStart.awaitText(main, main.getString(R.string.teaser_list_saved_articles))

        val saved = NavHostFragment.create(R.xml.saved_articles_flow)
        // The Saved flow gets its own NavHostFragment over the content; commitNow attaches it at
        // once, so its child fragments can be polled.
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, saved).commitNow()
        // Exactly one saved row is expected, for the one bookmark.
        ProgramStart.await("the saved article") { saved.childFragmentManager.primaryNavigationFragment?.view?.findViewById<RecyclerView>(R.id.rvSavedArticles)?.childCount == 1 }
        saved.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<RecyclerView>(R.id.rvSavedArticles).getChildAt(0).performClick()
        // The saved row opens the article in the main nav host, so the wait is on that host's
        // pager and its resumed detail page.
        ProgramStart.await("the article's page") {
            (navHost.childFragmentManager.primaryNavigationFragment as? ArticleWrapperFragment)?.childFragmentManager?.fragments?.any { it is ArticleDetailFragment && it.isResumed } == true
        }
        val shown = SystemClock.uptimeMillis()
        // Lets more than 1500 ms of uptime pass with the page resumed before it is left.
        ProgramStart.await("the page's resumed event") { SystemClock.uptimeMillis() > shown + 1500 }
        navHost.navController.popBackStack()
        val userId = DependencyGraph.init(main).loginRepository.getUserId()!!
        val bookmarks = BookmarksDatabase.getOrCreate(main)!!.getBookmarksDao().getByUserId(userId).subscribeOn(Schedulers.io()).blockingGet()!!
        // The list is still exactly one bookmark for article 1001: opening it from Saved and
        // leaving neither removed it nor added another.
        assertEquals(listOf("1001"), bookmarks.map { it.articleId })
    }

    @Test
    fun theHomeFeedShowsItsTeasersAgainAfterATopicPageAndAnotherTab() {
        val main = homeFeed()
        val navHost = navHost(main)
        ProgramStart.findText(main.findViewById(R.id.rvHomeFeed), "Top Stories").performClick()
        ProgramStart.await("the topic page") { navHost.navController.currentDestination?.id == R.id.topicFlow }
        navHost.navController.popBackStack()
        // Going back from a topic page must still show the feed's teasers, so the wait reads the
        // list by id again.
        ProgramStart.await("the home feed's teasers after the topic page") { main.findViewById<View>(R.id.rvHomeFeed)?.let { ProgramStart.findText(it, FOOTBRIDGE) } != null }

        // The tab views share their ids with the destinations, so clicking by id switches tabs.
        main.findViewById<View>(R.id.myNewsFlow).performClick()
        ProgramStart.await("My News") { navHost.navController.currentDestination?.id == R.id.myNewsFlow }
        main.findViewById<View>(R.id.homeFeedFlow).performClick()
        ProgramStart.await("the home feed's teasers after My News") { main.findViewById<View>(R.id.rvHomeFeed)?.let { ProgramStart.findText(it, FOOTBRIDGE) } != null }
    }

    @Test
    fun teasersLoadTheirImagesAndASectionThatFailedOffersItsRetry() {
        val main = homeFeed()
        val list = main.findViewById<RecyclerView>(R.id.rvHomeFeed)
        // Its section is expected to end up offering retry, as the wait below requires.
        val gone = Topic(key = "gone", name = "Gone", url = host.content.baseUrl() + "v2/topics/gone")
        DependencyGraph.init(main).topicRepository.addTopic(gone)

        // The image counts as loaded once a bitmap drawable has been set on the teaser.
        ProgramStart.await("the teaser's image") { teaser(list, FOOTBRIDGE).findViewById<ImageView>(R.id.ivTeaserImage).drawable is BitmapDrawable }

        val requests = { host.content.received().count { it.path == "/v2/topics/gone" } }
        ProgramStart.await("the failed section's retry") {
            // The added section is the last row, and rows are only laid out once on screen, so
            // each poll scrolls to the end before looking for retry.
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            list.findViewById<View>(R.id.btTeaserRetry)?.isShown == true
        }
        val before = requests()
        // A retry is only counted once the server records another request for the section's path.
        list.findViewById<View>(R.id.btTeaserRetry).performClick()
        ProgramStart.await("the section asked for again") { requests() > before }
    }

    @Test
    fun theAppBarNamesTheSectionScrolledToInPlaceOfTheLogo() {
        val main = homeFeed()
        // A second section is added at the end, so scrolling there moves the app bar's title off
        // the home topic.
        DependencyGraph.init(main).topicRepository.addTopic(Topic(key = "news", name = "News", url = host.content.baseUrl() + "v2/topics/news"))
        val list = main.findViewById<RecyclerView>(R.id.rvHomeFeed)
        val title = main.findViewById<TextView>(R.id.tvHomeFeedTitle)
        ProgramStart.await("the News section in the app bar") {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            title.text.toString() == "News"
        }
        // While a section name is shown, the title is visible and the logo is gone.
        assertEquals(View.VISIBLE, title.visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.ivHomeFeedLogo).visibility)
    }

    private companion object {
        /**
         * The first home teaser's title; the bookmark and pager checks show it belongs to article
         * 1001.
         */
        const val FOOTBRIDGE = "New footbridge opens across Cardiff Bay"
    }
}
