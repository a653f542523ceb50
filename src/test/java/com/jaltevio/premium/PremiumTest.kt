package com.jaltevio.premium

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.jaltevio.main.ui.main.MainActivity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import com.google.gson.JsonParser
import com.jaltevio.myaccount.ui.webcontent.WebContentFragment
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import com.jaltevio.myaccount.ui.myaccount.MyAccountFragment
import com.jaltevio.premium.ui.PremiumFragment
import com.jaltevio.subscription.ui.SubscriptionDialogFragment
import com.solrodor.news.ProgramStart
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.EntitlementInfos
import com.revenuecat.purchases.Purchases
import com.solrodor.news.initializer.DependencyGraph
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import stubs.StubServer
import subscription.RevenueCatConfig
import urlbuilder.ArticleUrlBuilder
import java.net.ServerSocket

/**
 * The premium tab of MainActivity, with the configuration's premium tab on and two premium entitlements, and the
 * store (the RevenueCat stand-in) configured as the setting subscription_enabled would: unpaid, a premium item opens
 * the subscription offer with the store's offerings, and a purchase ends unpaid with the store's error message;
 * with the test's paid setting (an active entitlement the store reports), the item opens its content. As shipped
 * (subscription_enabled off) the store is not configured and the offer shows its loading error. (The soft nag opens
 * on the article screens' trigger: NewerArticleTest.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp") // the whole tab on screen, the puzzles item included
class PremiumTest {
    private val host = ProgramStart()

    @After
    fun tearDown() = host.stop()

    private fun openPremiumTab(configureStore: Boolean = true): MainActivity =
        openPremiumTab(host, "\"editorial\", \"ad_free\"", configureStore)

    private fun navHost(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment

    @Test
    fun subscribingFromThePremiumTabShowsTheOfferingsAndEndsUnpaid() {
        val main = openPremiumTab()
        ProgramStart.awaitText(main, app().getString(R.string.premium_adfree_title))
        openEdit(main)

        val sheet = offerSheet(main)
        val annual = app().getString(R.string.subscription_annual, "£49.99")
        ProgramStart.await("the offerings") { ProgramStart.findText(sheet, annual)?.isShown == true }
        assert(ProgramStart.findText(sheet, app().getString(R.string.subscription_monthly, "£4.99"))!!.isShown)

        ProgramStart.findText(sheet, annual)!!.performClick()
        val message = sheet.findViewById<TextView>(R.id.message)
        ProgramStart.await("the store's error") { message.isShown }
        assertEquals(app().getString(R.string.sub_purchase_not_allowed), message.text.toString())
        assertEquals(false, DependencyGraph.init(app()).subscriptionRepository.isSubscribed.value)
    }

    @Test
    fun withTheTestsPaidSettingThePremiumContentOpens() {
        val main = openPremiumTab()
        val paid = EntitlementInfos(mapOf("premium" to EntitlementInfo("premium", isActive = true)))
        Purchases.sharedInstance.updatedCustomerInfoListener!!.onReceived(CustomerInfo(paid, managementURL = null))
        ProgramStart.awaitText(main, app().getString(R.string.premium_footer_subscribed, app().getString(R.string.publisher_name)))
        openEdit(main)

        val navController = navHost(main).navController
        ProgramStart.await("the edit's topic") { navController.currentDestination?.id == R.id.topicFlow }
        assertEquals("premium_edit", navController.currentBackStackEntry!!.arguments!!.getString("topicKey"))
    }

    @Test
    fun asShippedWithoutTheStoreTheOfferShowsTheLoadingError() {
        val main = openPremiumTab(configureStore = false)
        openEdit(main)
        val sheet = offerSheet(main)
        ProgramStart.await("the loading error") { ProgramStart.findText(sheet, app().getString(R.string.sub_loading_error)) != null }
        assertEquals(null, ProgramStart.findText(sheet, app().getString(R.string.subscription_annual, "£49.99")))
    }

    @Test
    fun aSignedInReadersLogInOpensMyAccount() {
        val main = openPremiumTab()
        DependencyGraph.init(app()).loginRepository.signIn(JsonParser.parseString(
            """{"access_token": "token", "Profile": {"Uid": "u1", "Email": [{"Value": "reader@example.com"}], "EmailVerified": true}}""",
        ).asJsonObject)
        ProgramStart.awaitText(main, app().getString(R.string.premium_footer_login))
        ProgramStart.findText(main.window.decorView, app().getString(R.string.premium_footer_login))!!.performClick()

        ProgramStart.await("My account") { navHost(main).childFragmentManager.primaryNavigationFragment is MyAccountFragment }
        ProgramStart.awaitText(main, "reader@example.com")
    }

    @Test
    fun theOffersTermsLinkShowsTheTermsPage() {
        val main = openPremiumTab()
        openEdit(main)
        val terms = offerSheet(main).findViewById<TextView>(R.id.terms)
        val label = app().getString(R.string.subscription_terms)
        ProgramStart.await("the terms link") { terms.text.indexOf(label) >= 0 && terms.text is Spanned }
        (terms.text as Spanned).getSpans(terms.text.indexOf(label), terms.text.indexOf(label) + 1, ClickableSpan::class.java)[0].onClick(terms)

        ProgramStart.await("the terms page") {
            val page = (navHost(main).childFragmentManager.primaryNavigationFragment as? WebContentFragment)?.view?.findViewById<WebView>(R.id.webContent)
            page != null && Shadows.shadowOf(page).lastLoadedUrl != null
        }
        val page = navHost(main).childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<WebView>(R.id.webContent)
        assert(Shadows.shadowOf(page).lastLoadedUrl.endsWith("/pages/terms.html"))
        // The offer's page rotation, due five seconds after a page is shown, went with the offer.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
    }

    private fun offerSheet(main: MainActivity): View {
        ProgramStart.await("the subscription offer") { navHost(main).childFragmentManager.fragments.any { it is SubscriptionDialogFragment } }
        val offer = navHost(main).childFragmentManager.fragments.first { it is SubscriptionDialogFragment } as SubscriptionDialogFragment
        return offer.requireDialog().window!!.decorView
    }

    /** Taps the premium tab's edit item (its row, whose text is the edit's). */
    private fun openEdit(main: MainActivity) {
        ProgramStart.awaitText(main, app().getString(R.string.premium_edit_text))
        (ProgramStart.findText(main.window.decorView, app().getString(R.string.premium_edit_text))!!.parent as View).performClick()
    }

    private fun app() = RuntimeEnvironment.getApplication()
}

/**
 * Opens MainActivity's premium tab, the configuration's premium tab on with [entitlements] (its JSON list's items),
 * the store (the RevenueCat stand-in) configured as the setting subscription_enabled would where [configureStore].
 */
internal fun openPremiumTab(host: ProgramStart, entitlements: String, configureStore: Boolean = true): MainActivity {
    val port = ServerSocket(0).use { it.localPort }
    ProgramStart.installProviders()
    ArticleUrlBuilder.setBaseUrl("http://127.0.0.1:$port/")
    host.content.route("/v2/app-config") { request ->
        StubServer.Response.json(
            StubServer.data("content/app-config.json").replace("{host}", StubServer.host(request))
                .replace("\"premiumTab\": {\"isEnabled\": false}", "\"premiumTab\": {\"isEnabled\": true}")
                .replace("\"premium\": {\"entitlements\": []", "\"premium\": {\"entitlements\": [$entitlements]"),
        )
    }
    host.serve(port)
    val app = RuntimeEnvironment.getApplication()
    val graph = DependencyGraph.init(app)
    runBlocking { graph.appConfigDataSource.load() }
    RevenueCatConfig(false, configureStore, null, "", app, graph.subscriptionRepository, Dispatchers.IO)
    val main = ProgramStart.start(Intent(app, MainActivity::class.java)) as MainActivity
    main.findViewById<View>(R.id.premiumFlow).performClick()
    val navHost = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment
    ProgramStart.await("the premium tab") { navHost.childFragmentManager.primaryNavigationFragment is PremiumFragment }
    return main
}
