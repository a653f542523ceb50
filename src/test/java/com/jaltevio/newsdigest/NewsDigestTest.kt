package com.jaltevio.newsdigest

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.jaltevio.newsdigest.ui.NewsDigestFragment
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
    private val host = ProgramStart()

    @After
    fun tearDown() = host.stop()

    /** The digest, opened from the premium tab's news briefing item with the test's paid setting: its list. */
    private fun openDigest(): Pair<NavHostFragment, RecyclerView> {
        val main = openPremiumTab(host, "\"news_briefing\"")
        val app = RuntimeEnvironment.getApplication()
        val navHost = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment
        val paid = EntitlementInfos(mapOf("premium" to EntitlementInfo("premium", isActive = true)))
        Purchases.sharedInstance.updatedCustomerInfoListener!!.onReceived(CustomerInfo(paid, managementURL = null))
        ProgramStart.awaitText(main, app.getString(R.string.premium_footer_subscribed, app.getString(R.string.publisher_name)))
        val briefing = app.getString(R.string.premium_digest_text)
        ProgramStart.awaitText(main, briefing)
        (ProgramStart.findText(main.window.decorView, briefing)!!.parent as View).performClick()

        ProgramStart.await("the news digest") { navHost.childFragmentManager.primaryNavigationFragment is NewsDigestFragment }
        val digest = navHost.childFragmentManager.primaryNavigationFragment!!.requireView()
        val list = digest.findViewById<RecyclerView>(R.id.teaserList)
        ProgramStart.await("the digest's articles") { list.adapter!!.itemCount > 0 }
        ProgramStart.await("the newest article shown") { ProgramStart.findText(digest, "New footbridge opens across Cardiff Bay")?.isShown == true }
        return navHost to list
    }

    @Test
    fun theNewsDigestListsItsArticles() {
        val adapter = openDigest().second.adapter as TeaserListAdapter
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
        val (navHost, list) = openDigest()
        list.getChildAt(0).findViewById<View>(R.id.btTeaserSave).performClick()
        ProgramStart.await("the sign-in sheet") { navHost.navController.currentDestination?.id == R.id.authContainerFragment }
    }
}
