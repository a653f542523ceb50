/*
 * Robolectric tests of MainActivity's puzzles tab against the local content server. The first test
 * loads the app configuration through the DependencyGraph before starting the activity. It then
 * opens the puzzles list from the bottom navigation and taps the crossword row. Finally it checks
 * the puzzle screen's web view address, toolbar title and loading indicator once the page
 * finishes. The second test starts through mainActivity() and follows the tab's subscribe to the
 * sign-in destination. It then marks the reader subscribed and waits for the offer to disappear
 * while the crossword row remains.
 */
package com.jaltevio.puzzles

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.jaltevio.main.ui.main.MainActivity
import com.jaltevio.myaccount.mainActivity
import com.jaltevio.puzzles.ui.PuzzleArticleFragment
import com.solrodor.news.ProgramStart
import com.solrodor.news.initializer.DependencyGraph
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import urlbuilder.ArticleUrlBuilder

/**
 * The puzzles tab: with the app configuration loaded (as the start's initialization step leaves it), MainActivity's
 * bottom navigation opens the puzzles list that the data layer downloads from the configuration's puzzles address;
 * a puzzle opens its page in the puzzle screen's web view, under its title.
 */
@RunWith(RobolectricTestRunner::class)
class PuzzlesTest {
    /**
     * Stopped after every test; each test starts it with serve(0).
     */
    private val host = ProgramStart()

    @After
    fun tearDown() = host.stop()

    @Test
    fun aPuzzleOpensItsPageFromThePuzzlesList() {
        host.serve(0)
        // Set after serve, since baseUrl() carries the port the server took.
        ArticleUrlBuilder.setBaseUrl(host.content.baseUrl())
        val app = RuntimeEnvironment.getApplication()
        // Loaded before the activity starts, so the tab reads the puzzles address from the
        // configuration.
        runBlocking { DependencyGraph.init(app).appConfigDataSource.load() }
        val main = ProgramStart.start(Intent(app, MainActivity::class.java)) as MainActivity

        main.findViewById<View>(R.id.puzzlesFlow).performClick()
        // Both shown and non-empty are required, since the list fills only after the download
        // finishes.
        ProgramStart.await("the puzzles list") { main.findViewById<RecyclerView>(R.id.rvPuzzle)?.let { it.isShown && it.childCount > 0 } == true }
        val rows = main.findViewById<RecyclerView>(R.id.rvPuzzle)
        // Every row is cast to a TextView, and single fails if none or more than one row starts
        // with the crossword title.
        val crossword = (0 until rows.childCount).map { rows.getChildAt(it) as TextView }
            .single { it.text.startsWith("Quick crossword") }
        // The row text is the title and summary joined by a newline.
        assertEquals("Quick crossword\nTen minutes, twelve clues", crossword.text.toString())
        crossword.performClick()

        val navHost = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment
        ProgramStart.await("the puzzle page") { navHost.childFragmentManager.primaryNavigationFragment is PuzzleArticleFragment }
        val page = main.findViewById<WebView>(R.id.wvPuzzle)
        // The expected page is the puzzle's path under the server's base URL, here
        // v2/puzzle-pages/crossword-quick.
        val url = host.content.baseUrl() + "v2/puzzle-pages/crossword-quick"
        assertEquals(url, shadowOf(page).lastLoadedUrl)
        assertEquals("Quick crossword", main.findViewById<Toolbar>(R.id.toolbar).title)
        // The page finish is not reported on its own in this test, so calling the screen's own web
        // view client triggers its finished handling. That handling shows the web view and hides
        // pbLoading.
        shadowOf(page).webViewClient.onPageFinished(page, url)
        assertEquals(View.VISIBLE, page.visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.pbLoading).visibility)
    }

    /**
     * The tab's subscribe asks a reader who is not signed in for the sign-in sheet; once the reader's subscription
     * changes, the tab is loaded again (its offer gone).
     */
    @Test
    fun subscribeAsksForTheSignInSheetAndASubscriptionReloadsTheTab() {
        host.serve(0)
        ProgramStart.installProviders()
        ArticleUrlBuilder.setBaseUrl(host.content.baseUrl())
        val main = mainActivity()
        main.findViewById<View>(R.id.puzzlesFlow).performClick()
        val subscribe = main.getString(R.string.puzzles_subscribe)
        ProgramStart.awaitText(main, subscribe)
        // Signed out, tapping subscribe leads to the authContainerFragment destination.
        ProgramStart.findText(main.window.decorView, subscribe).performClick()
        val navHost = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment
        ProgramStart.await("the sign-in sheet") { navHost.navController.currentDestination?.id == R.id.authContainerFragment }
        // Popping the sign-in destination returns to the puzzles tab before the subscription
        // changes.
        navHost.navController.popBackStack()

        // Setting the subscription directly in the repository reloads the tab; the offer then goes
        // and the crossword row is shown again.
        DependencyGraph.init(main).subscriptionRepository.setSubscribed(true)
        ProgramStart.await("the offer gone") { ProgramStart.findText(main.window.decorView, subscribe) == null }
        ProgramStart.awaitText(main, "Quick crossword\nTen minutes, twelve clues")
    }
}
