/*
 * Opens the news digest from MainActivity's premium tab on a 1200dp-high screen configuration and
 * checks its teaser list and its save button. openTheDigest is the shared path for each test. It
 * opens the premium tab, delivers a paid CustomerInfo through the Purchases listener, waits for
 * the subscribed footer and taps the briefing item. It then waits until the digest is the primary
 * fragment and its list has items. The save tests use the digest's first row, both signed out and
 * after a sign-in through loginRepository.
 */
package com.jaltevio.newsdigest

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.jaltevio.article.ui.wrapper.ArticleWrapperFragment
import com.jaltevio.newsdigest.ui.NewsDigestFragment
import com.solrodor.news.bookmarks.data.BookmarksDatabase
import com.solrodor.news.initializer.DependencyGraph
import com.jaltevio.premium.openPremiumTab
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.EntitlementInfos
import com.revenuecat.purchases.Purchases
import com.solrodor.news.ProgramStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import teaseritems.ArticleItem
import teaserlist.TeaserListAdapter

/**
 * The news digest, opened from MainActivity's premium tab (its news briefing item; the configuration's premium tab
 * and news briefing entitlement on, the test's paid setting): it lists the digest of the content stand-in, its five
 * newest articles, newest first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class NewsDigestTest {
    /**
     * Each test instance has its own host, which tearDown stops.
     */
    private val host = ProgramStart()

    @After
    fun tearDown() = host.stop()

    /** The news digest, opened from the premium tab's news briefing item with its articles in. */
    private fun openTheDigest(): NewsDigestFragment {
        // The quotes belong to the string handed to openPremiumTab.
        val main = openPremiumTab(host, "\"news_briefing\"")
        val app = RuntimeEnvironment.getApplication()
        val navHost = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment
        val paid = EntitlementInfos(mapOf("premium" to EntitlementInfo("premium", isActive = true)))
        // The !! fails if nothing has registered a customer-info listener by this point. The
        // listener receives an active "premium" entitlement.
        Purchases.sharedInstance.updatedCustomerInfoListener!!.onReceived(CustomerInfo(paid, managementURL = null))
        // Waiting for the subscribed footer confirms the paid state has reached the screen before
        // the briefing item is tapped.
        ProgramStart.awaitText(main, app.getString(R.string.premium_footer_subscribed, app.getString(R.string.publisher_name)))
        val briefing = app.getString(R.string.premium_digest_text)
        ProgramStart.awaitText(main, briefing)
        (ProgramStart.findText(main.window.decorView, briefing)!!.parent as View).performClick()

        // This is polled because the tap navigates the main nav host asynchronously.
        ProgramStart.await("the news digest") { navHost.childFragmentManager.primaryNavigationFragment is NewsDigestFragment }
        val fragment = navHost.childFragmentManager.primaryNavigationFragment as NewsDigestFragment
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.teaserList)
        // Returning only once the adapter has items means callers can read rows at once.
        ProgramStart.await("the digest's articles") { list.adapter!!.itemCount > 0 }
        return fragment
    }

    @Test
    fun theNewsDigestListsItsArticles() {
        val fragment = openTheDigest()
        val digest = fragment.requireView()
        val list = digest.findViewById<RecyclerView>(R.id.teaserList)
        // The newest article is shown first, so the list has laid out its top rows.
        ProgramStart.await("the newest article shown") { ProgramStart.findText(digest, "New footbridge opens across Cardiff Bay")?.isShown == true }
        val adapter = list.adapter as TeaserListAdapter
        // Five titles in order, newest first. Every item is cast to ArticleItem.Article, so an
        // item of another type fails the test.
        assertEquals(
            listOf(
                "New footbridge opens across Cardiff Bay", "Thursday briefing", "Late try seals home win in the rain",
                "Swansea market stalls to stay open later before Christmas", "Wednesday briefing",
            ),
            (0 until adapter.itemCount).map { (adapter.itemAt(it) as ArticleItem.Article).article.title },
        )
    }

    @Test
    fun aTeasersSaveAsksForTheSignInSheetWhereNobodyIsSignedIn() {
        val fragment = openTheDigest()
        // getChildAt(0) is the first laid-out row, which is the newest article.
        fragment.requireView().findViewById<RecyclerView>(R.id.teaserList).getChildAt(0).findViewById<View>(R.id.btTeaserSave).performClick()
        // The digest's parent fragment is the main nav host, whose destination changes to the
        // sign-in sheet.
        ProgramStart.await("the sign-in sheet") { (fragment.parentFragment as NavHostFragment).navController.currentDestination?.id == R.id.authContainerFragment }
    }

    /**
     * The digest's save (signed in: the first-commit call: FlowDestinationWithArgs.Article with isSaveAction) opens the article
     * itself, not its comments, and saves it to the signed-in reader's saved articles.
     */
    @Test
    fun theDigestsSaveOpensTheArticleAndSavesIt() {
        val fragment = openTheDigest()
        val app = RuntimeEnvironment.getApplication()
        // Signs in after the digest has opened, so the same save button now acts for a signed-in
        // reader.
        val user = DependencyGraph.init(app).loginRepository.signIn(
            JsonParser.parseString("""{"access_token":"t","Profile":{"Uid":"reader","Email":[{"Value":"reader@example.org"}],"EmailVerified":true}}""").asJsonObject,
        )
        val main = fragment.requireActivity()
        val navHost = fragment.parentFragment as NavHostFragment

        // Signed in, the save opens the article itself rather than the sign-in sheet.
        fragment.requireView().findViewById<RecyclerView>(R.id.teaserList).getChildAt(0).findViewById<View>(R.id.btTeaserSave).performClick()
        ProgramStart.await("the article") { navHost.childFragmentManager.primaryNavigationFragment is ArticleWrapperFragment }
        // The article's body text confirms the article page loaded, not its comments.
        ProgramStart.awaitText(main, "A new footbridge across Cardiff Bay opened to the public on Wednesday morning.")
        val bookmarks = BookmarksDatabase.getOrCreate(app)!!.getBookmarksDao()
        // Polled because the save happens asynchronously. Each poll queries on a fresh thread and
        // joins it. A null result maps to null, so the check keeps polling.
        ProgramStart.await("the article saved") {
            var saved: List<String>? = null
            Thread { saved = bookmarks.getByUserId(user.uid).blockingGet()?.map { it.articleId } }.apply { start() }.join()
            // Exactly one bookmark, the digest's first article.
            saved == listOf("1001")
        }
    }
}
