package com.jaltevio.newsdigest

import android.content.Intent
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.jaltevio.main.ui.main.MainActivity
import com.jaltevio.newsdigest.ui.NewsDigestFragment
import com.jaltevio.premium.ui.PremiumFragment
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.EntitlementInfos
import com.revenuecat.purchases.Purchases
import com.solrodor.news.ProgramStart
import com.solrodor.news.initializer.DependencyGraph
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.StubServer
import subscription.RevenueCatConfig
import teaseritems.ArticleItem
import teaserlist.TeaserListAdapter
import urlbuilder.ArticleUrlBuilder
import java.net.ServerSocket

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

    @Test
    fun theNewsDigestListsItsArticles() {
        val port = ServerSocket(0).use { it.localPort }
        ProgramStart.installProviders()
        ArticleUrlBuilder.setBaseUrl("http://127.0.0.1:$port/")
        host.content.route("/v2/app-config") { request ->
            StubServer.Response.json(
                StubServer.data("content/app-config.json").replace("{host}", StubServer.host(request))
                    .replace("\"premiumTab\": {\"isEnabled\": false}", "\"premiumTab\": {\"isEnabled\": true}")
                    .replace("\"premium\": {\"entitlements\": []", "\"premium\": {\"entitlements\": [\"news_briefing\"]"),
            )
        }
        host.serve(port)
        val app = RuntimeEnvironment.getApplication()
        val graph = DependencyGraph.init(app)
        runBlocking { graph.appConfigDataSource.load() }
        RevenueCatConfig(false, true, null, "", app, graph.subscriptionRepository, Dispatchers.IO)
        val main = ProgramStart.start(Intent(app, MainActivity::class.java)) as MainActivity
        val navHost = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment
        main.findViewById<View>(R.id.premiumFlow).performClick()
        ProgramStart.await("the premium tab") { navHost.childFragmentManager.primaryNavigationFragment is PremiumFragment }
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
        val adapter = list.adapter as TeaserListAdapter
        assertEquals(
            listOf(
                "New footbridge opens across Cardiff Bay", "Thursday briefing", "Late try seals home win in the rain",
                "Swansea market stalls to stay open later before Christmas", "Wednesday briefing",
            ),
            (0 until adapter.itemCount).map { (adapter.itemAt(it) as ArticleItem.Article).article.title },
        )
    }
}
