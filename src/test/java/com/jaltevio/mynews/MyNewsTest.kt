/*
 * Drives MainActivity to My News by tapping its bottom navigation item, then checks what My News
 * shows as the followed topics and the sign-in state change. ProgramStart.await is a polling wait,
 * so each test waits for the UI after a tap, a topic change or a sign-in before it asserts. Topics
 * are followed through DependencyGraph's topicRepository. Readers sign in through its
 * loginRepository, using a profile JSON whose EmailVerified flag selects the normal or the
 * migrated state. Each test serves host first and points ArticleUrlBuilder at host.content, and
 * tearDown stops host after every test.
 */
package com.jaltevio.mynews

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.google.gson.JsonParser
import com.jaltevio.main.ui.main.MainActivity
import com.jaltevio.myaccount.mainActivity
import com.jaltevio.mynews.ui.latestnews.LatestNewsFragment
import com.jaltevio.mynews.ui.latestnews.LatestNewsStore
import com.jaltevio.mynews.ui.root.MyNewsFragment
import com.solrodor.news.ProgramStart
import com.solrodor.news.bookmarks.data.BookmarksDatabase
import com.solrodor.news.initializer.DependencyGraph
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import urlbuilder.ArticleUrlBuilder

/**
 * My News from MainActivity's bottom navigation, against the content stand-in: with no topic followed, the latest
 * news' no-content state; once Sport is followed, its chip and its latest news (the stand-in's v2/latest), and no
 * article of a topic not followed; its chip's page, and All's latest news again; a comment count handed on shows.
 */
@RunWith(RobolectricTestRunner::class)
class MyNewsTest {
    /**
     * JUnit makes a new instance for each test method, so each test has its own host.
     */
    private val host = ProgramStart()

    /**
     * Runs after every test, including a failing one, so no served host outlives its test.
     */
    @After
    fun tearDown() = host.stop()

    @Test
    fun myNewsShowsTheEmptyStateThenTheFollowedTopicAndItsLatestNews() {
        ProgramStart.installProviders()
        // Serving comes first, because the next line reads the base URL from host.content.
        host.serve(0)
        ArticleUrlBuilder.setBaseUrl(host.content.baseUrl())
        val graph = DependencyGraph.init(RuntimeEnvironment.getApplication())
        // The configuration is loaded to the end before MainActivity starts, so the activity
        // starts with it in place.
        runBlocking { graph.appConfigDataSource.load() }
        val main = ProgramStart.start(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)) as MainActivity

        main.findViewById<View>(R.id.myNewsFlow).performClick()
        var myNews: Fragment? = null
        // The lambda keeps the fragment it finds in myNews, and later lookups search its view. The
        // check needs a created view as well as the right fragment type.
        ProgramStart.await("My News") {
            myNews = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost)!!.childFragmentManager.primaryNavigationFragment
            myNews is MyNewsFragment && myNews!!.view != null
        }
        // No topic is followed yet, so the latest news shows its no-content text.
        ProgramStart.awaitText(main, main.getString(R.string.latest_news_no_content))

        // first throws if no available topic has the key "sport".
        val sport = runBlocking { graph.topicRepository.availableTopics() }.first { it.key == "sport" }
        // addTopic is called without runBlocking. The chip and the teasers appear later, which is
        // why the next steps poll.
        graph.topicRepository.addTopic(sport)
        ProgramStart.await("the Sport chip") { ProgramStart.findText(myNews!!.requireView(), "Sport") != null }
        ProgramStart.await("its latest news") {
            // isShown checks that the view and its ancestors are visible, so a teaser that is
            // found but hidden does not pass.
            ProgramStart.findText(myNews!!.requireView(), "Late try seals home win in the rain")?.isShown == true
        }
        // This runs only after the Sport teaser is shown, so the list has loaded and the missing
        // article is a real absence.
        assertNull(ProgramStart.findText(myNews!!.requireView(), "New footbridge opens across Cardiff Bay"))

        // Sport's chip shows its page; All shows the latest news again.
        ProgramStart.findText(myNews!!.requireView(), "Sport")!!.performClick()
        // The chips drive their own nested NavHostFragment inside My News, separate from the main
        // nav host.
        val chips = myNews!!.childFragmentManager.fragments.filterIsInstance<NavHostFragment>().first().navController
        ProgramStart.await("Sport's page") { chips.currentDestination?.id == R.id.mynewsTopicFragment }
        ProgramStart.findText(myNews!!.requireView(), main.getString(R.string.my_news_all))!!.performClick()
        ProgramStart.await("the latest news again") {
            // The fragment is looked up again, since returning to All may give a different
            // LatestNewsFragment instance.
            ProgramStart.findText(latestNews(myNews!!).requireView(), "Late try seals home win in the rain")?.isShown == true
        }

        // A comment count that the store hands on (its payload) shows on its teaser.
        val latest = latestNews(myNews!!)
        // The side effect is handed to the fragment directly, without going through the store. The
        // test expects the count 3 to show as "3 comments".
        latest.handleSideEffect(LatestNewsStore.LatestNewsSideEffect.UpdateCommentCount(0, 3))
        ProgramStart.await("the comment count") { ProgramStart.findText(latest.requireView(), "3 comments") != null }
    }

    /**
     * Returns the fragment itself if it is a LatestNewsFragment, otherwise searches its children
     * depth first. runCatching turns a failed branch into null, so firstNotNullOf moves to the
     * next child. The search throws if no fragment in the tree matches.
     */
    private fun latestNews(fragment: Fragment): LatestNewsFragment = fragment as? LatestNewsFragment
        ?: fragment.childFragmentManager.fragments.firstNotNullOf { runCatching { latestNews(it) }.getOrNull() }

    /** MainActivity from the newer start, on My News (Sport followed where [followSport]). */
    private fun openMyNews(followSport: Boolean): MainActivity {
        host.serve(0)
        ProgramStart.installProviders()
        ArticleUrlBuilder.setBaseUrl(host.content.baseUrl())
        val main = mainActivity()
        val graph = DependencyGraph.init(main)
        // Sport is followed before My News opens, so its first load already includes Sport.
        if (followSport) graph.topicRepository.addTopic(runBlocking { graph.topicRepository.availableTopics() }.first { it.key == "sport" })
        main.findViewById<View>(R.id.myNewsFlow).performClick()
        // The safe cast yields null until My News is the primary fragment, which keeps the wait
        // polling.
        ProgramStart.await("My News") { (navHost(main).childFragmentManager.primaryNavigationFragment as? MyNewsFragment)?.view != null }
        return main
    }

    /**
     * The cast throws if frMainNavHost holds anything other than a NavHostFragment.
     */
    private fun navHost(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment

    /**
     * The sign-in sheet counts as open once the main graph's current destination is
     * authContainerFragment.
     */
    private fun awaitSignInSheet(main: MainActivity) =
        ProgramStart.await("the sign-in sheet") { navHost(main).navController.currentDestination?.id == R.id.authContainerFragment }

    @Test
    fun theEditButtonAsksForTheSignInSheetWhereNobodyIsSignedIn() {
        val main = openMyNews(followSport = false)
        main.findViewById<View>(R.id.actionButton).performClick()
        awaitSignInSheet(main)
    }

    @Test
    fun aLatestNewsTeaserIsSavedOnceTheReaderHasSignedIn() {
        // Here Sport is followed from the start, so the headline below is in the latest news.
        val main = openMyNews(followSport = true)
        val headline = "Late try seals home win in the rain"
        ProgramStart.await("the latest news") { ProgramStart.findText(main.window.decorView, headline) != null }
        // The button is looked up again on every call, inside the row that holds the headline, so
        // each click reaches the view currently shown.
        fun saveButton() = (ProgramStart.findText(main.window.decorView, headline)!!.parent as View).findViewById<TextView>(R.id.btTeaserSave)

        saveButton().performClick()
        awaitSignInSheet(main)
        // Closes the sign-in sheet so My News is in front again before signing in.
        navHost(main).navController.popBackStack()
        val graph = DependencyGraph.init(main)
        // The returned user's uid is used below to read that reader's bookmarks.
        val user = graph.loginRepository.signIn(
            JsonParser.parseString(
                """{"access_token":"t","Profile":{"Uid":"reader","Email":[{"Value":"reader@example.org"}],"EmailVerified":true}}""",
            ).asJsonObject,
        )
        saveButton().performClick()
        ProgramStart.awaitText(main, main.getString(R.string.teaser_list_saved_articles))
        ProgramStart.await("the teaser marked saved") { saveButton().text == main.getString(R.string.teaser_saved) }
        val bookmarks = BookmarksDatabase.getOrCreate(main)!!.getBookmarksDao()
        var saved: List<String>? = null
        // The query runs on its own thread, and join makes saved set before it is read.
        Thread { saved = bookmarks.getByUserId(user.uid).blockingGet()!!.map { it.articleId } }.apply { start() }.join()
        // The single save made while signed in gives exactly one bookmark.
        assertEquals(1, saved!!.size)
    }

    /** A reader signed in whose address is not verified (a migrated account) is asked to sign in again, not shown the news. */
    @Test
    fun aMigratedReaderIsAskedToSignInAgain() {
        // Signs in before the app opens My News, with EmailVerified false.
        RuntimeEnvironment.getApplication().let { app ->
            DependencyGraph.init(app).loginRepository.signIn(
                JsonParser.parseString(
                    """{"access_token":"t","Profile":{"Uid":"moved","Email":[{"Value":"moved@example.org"}],"EmailVerified":false}}""",
                ).asJsonObject,
            )
        }
        val main = openMyNews(followSport = true)
        ProgramStart.await("the migrated state") { main.findViewById<View>(R.id.migratedSignInButton)?.isShown == true }
        // Sport is followed, yet its headline stays absent in the migrated state.
        assertNull(ProgramStart.findText(main.window.decorView, "Late try seals home win in the rain"))
        main.findViewById<View>(R.id.migratedSignInButton).performClick()
        awaitSignInSheet(main)
    }
}
