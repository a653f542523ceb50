/*
 * Robolectric tests of MainActivity's premium tab against the local content server. The first test
 * starts through mainActivity(), opens the offer sheet from the tab's subscribe, is sent to
 * sign-in, and after signing in over HTTP sees the purchase refused. The other tests open the tab
 * through openPremiumTab with chosen entitlement items, then check a paid reader's edit item, a
 * signed-in reader's login footer and the offer's terms link. Navigation is read from the
 * NavHostFragment in frMainNavHost, and steps that wait on loading poll through ProgramStart.await
 * or awaitText.
 */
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
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import stubs.StubServer
import stubs.loginradius.LoginRadiusRoutes
import com.github.michaelbull.result.get
import com.jaltevio.myaccount.mainActivity
import java.net.HttpURLConnection
import java.net.URL
import urlbuilder.ArticleUrlBuilder
import java.net.ServerSocket

/**
 * The premium tab of MainActivity. From the newer start, whose configuration turns the tab on and which configures the
 * store (the RevenueCat stand-in): its subscribe opens the offer with the store's offerings; a purchase asks a reader who
 * is not signed in to sign in, and ends unpaid with the store's error message for one who is. With the configuration's
 * premium entitlements and the test's paid setting (an active entitlement the store reports), an item opens its content.
 * (The soft nag opens on the article screens' trigger: NewerArticleTest.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp") // the whole tab on screen, the puzzles item included
class PremiumTest {
    /**
     * Stopped after every test; the first test calls serve on it itself, and the others reach
     * serve through openPremiumTab.
     */
    private val host = ProgramStart()

    @After
    fun tearDown() = host.stop()

    /**
     * The activity's navigation host, whose controller and primary fragment tell which destination
     * is showing.
     */
    private fun navHost(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment

    @Test
    fun subscribingFromTheNewerStartAsksToSignInThenEndsUnpaid() {
        // Port 0 takes any free port, so the article base URL is set from baseUrl() only after the
        // server is up.
        host.serve(0)
        ProgramStart.installProviders()
        ArticleUrlBuilder.setBaseUrl(host.content.baseUrl())
        val main = mainActivity()
        // Selects the premium tab from the bottom navigation.
        main.findViewById<View>(R.id.premiumFlow).performClick()
        // the served configuration's premium items name the tab's rows: the news digest's shows
        ProgramStart.awaitText(main, app().getString(R.string.premium_digest_text))
        val subscribe = app().getString(R.string.premium_subscribe)
        ProgramStart.awaitText(main, subscribe)
        ProgramStart.findText(main.window.decorView, subscribe)!!.performClick()

        // Searching the dialog window's decor view finds the offer's rows, which are not in the
        // activity window.
        val sheet = offerSheet(main)
        // The annual row's label is formatted with £49.99 and the monthly row's with £4.99, the
        // offered prices this test expects.
        val annual = app().getString(R.string.subscription_annual, "£49.99")
        ProgramStart.await("the offerings") { ProgramStart.findText(sheet, annual)?.isShown == true }
        assert(ProgramStart.findText(sheet, app().getString(R.string.subscription_monthly, "£4.99"))!!.isShown)
        ProgramStart.findText(sheet, annual)!!.performClick()
        // The first purchase tap is made signed out, and it leads to the authContainerFragment
        // destination rather than to a purchase.
        ProgramStart.await("the sign-in sheet") { navHost(main).navController.currentDestination?.id == R.id.authContainerFragment }

        // Signed in at the sign-in service's stand-in, the purchase ends in the store's error
        val graph = DependencyGraph.init(app())
        // Pointing the graph's login base URL at the local server sends the registration and login
        // below to its identity routes.
        graph.loginRadiusBaseUrl = host.content.baseUrl()
        val service = host.content.baseUrl() + "identity/v2/auth/"
        // A raw POST of the registration JSON creates the account; 200 is required before the
        // account is verified.
        val register = URL(service + "register").openConnection() as HttpURLConnection
        register.requestMethod = "POST"
        register.doOutput = true
        register.outputStream.use { it.write("""{"Email":[{"Type":"Primary","Value":"reader@example.com"}],"Password":"Right-password1"}""".toByteArray()) }
        assertEquals(200, register.responseCode)
        // Fetching the verification address with the token that LoginRadiusRoutes.current() holds
        // for this email verifies the account.
        URL(service + "email?verificationtoken=" + LoginRadiusRoutes.current().verificationToken("reader@example.com")).readText()
        // The result's get() gives null on failure, so a non-null value means the login succeeded.
        assertNotNull(graph.loginActivityRepository.login("reader@example.com", "Right-password1").get())
        // The same annual row is tapped again, now signed in, from the sheet that is still open.
        ProgramStart.findText(sheet, annual)!!.performClick()
        val message = sheet.findViewById<TextView>(R.id.message)
        ProgramStart.await("the store's error") { message.isShown }
        // The refusal shows sub_purchase_not_allowed, and the subscription repository still
        // reports not subscribed.
        assertEquals(app().getString(R.string.sub_purchase_not_allowed), message.text.toString())
        assertEquals(false, graph.subscriptionRepository.isSubscribed.value)
    }

    @Test
    fun withTheTestsPaidSettingThePremiumContentOpens() {
        // The string is pasted as raw JSON list items into the configuration's premium
        // entitlements, so each item keeps its own quotes.
        val main = openPremiumTab(host, "\"editorial\", \"ad_free\"")
        // The shared store instance must already have a customer info listener, or the !! fails.
        // Sending it an active premium entitlement makes the reader paid.
        val paid = EntitlementInfos(mapOf("premium" to EntitlementInfo("premium", isActive = true)))
        Purchases.sharedInstance.updatedCustomerInfoListener!!.onReceived(CustomerInfo(paid, managementURL = null))
        // The footer's subscribed text, formatted with the publisher name, shows that the paid
        // state reached the tab.
        ProgramStart.awaitText(main, app().getString(R.string.premium_footer_subscribed, app().getString(R.string.publisher_name)))
        openEdit(main)

        val navController = navHost(main).navController
        ProgramStart.await("the edit's topic") { navController.currentDestination?.id == R.id.topicFlow }
        // The edit item opens topicFlow with topicKey premium_edit, read from the back stack
        // entry's arguments.
        assertEquals("premium_edit", navController.currentBackStackEntry!!.arguments!!.getString("topicKey"))
    }

    @Test
    fun aSignedInReadersLogInOpensMyAccount() {
        val main = openPremiumTab(host, "\"editorial\", \"ad_free\"")
        // Signs in directly from a JSON login response with a verified email, with no network
        // call.
        DependencyGraph.init(app()).loginRepository.signIn(JsonParser.parseString(
            """{"access_token": "token", "Profile": {"Uid": "u1", "Email": [{"Value": "reader@example.com"}], "EmailVerified": true}}""",
        ).asJsonObject)
        ProgramStart.awaitText(main, app().getString(R.string.premium_footer_login))
        // Tapping the login footer once signed in opens MyAccountFragment, which shows the
        // reader's email.
        ProgramStart.findText(main.window.decorView, app().getString(R.string.premium_footer_login))!!.performClick()

        ProgramStart.await("My account") { navHost(main).childFragmentManager.primaryNavigationFragment is MyAccountFragment }
        ProgramStart.awaitText(main, "reader@example.com")
    }

    @Test
    fun theOffersTermsLinkShowsTheTermsPage() {
        val main = openPremiumTab(host, "\"editorial\", \"ad_free\"")
        openEdit(main)
        val terms = offerSheet(main).findViewById<TextView>(R.id.terms)
        val label = app().getString(R.string.subscription_terms)
        // Both conditions are polled because the terms text may first appear without spans, and
        // the cast below needs a Spanned.
        ProgramStart.await("the terms link") { terms.text.indexOf(label) >= 0 && terms.text is Spanned }
        (terms.text as Spanned).getSpans(terms.text.indexOf(label), terms.text.indexOf(label) + 1, ClickableSpan::class.java)[0].onClick(terms)

        // The URL is polled rather than read at once, since the fragment's web view loads the page
        // after it is created.
        ProgramStart.await("the terms page") {
            val page = (navHost(main).childFragmentManager.primaryNavigationFragment as? WebContentFragment)?.view?.findViewById<WebView>(R.id.webContent)
            page != null && Shadows.shadowOf(page).lastLoadedUrl != null
        }
        val page = navHost(main).childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<WebView>(R.id.webContent)
        // Only the page path is compared, so the check does not depend on the server's host and
        // port.
        assert(Shadows.shadowOf(page).lastLoadedUrl.endsWith("/pages/terms.html"))
        // The offer's page rotation, due five seconds after a page is shown, went with the offer.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
    }

    /**
     * Polls for the dialog fragment, then returns its window's decor view; the first match is
     * taken if more than one is present.
     */
    private fun offerSheet(main: MainActivity): View {
        ProgramStart.await("the subscription offer") { navHost(main).childFragmentManager.fragments.any { it is SubscriptionDialogFragment } }
        val offer = navHost(main).childFragmentManager.fragments.first { it is SubscriptionDialogFragment } as SubscriptionDialogFragment
        return offer.requireDialog().window!!.decorView
    }

    /** Taps the premium tab's edit item (its row, whose text is the edit's). */
    private fun openEdit(main: MainActivity) {
        // The click goes to the text's parent, the row that handles taps.
        ProgramStart.awaitText(main, app().getString(R.string.premium_edit_text))
        (ProgramStart.findText(main.window.decorView, app().getString(R.string.premium_edit_text))!!.parent as View).performClick()
    }

    /**
     * The Robolectric application, used for strings and the dependency graph.
     */
    private fun app() = RuntimeEnvironment.getApplication()
}

/** Opens MainActivity's premium tab, with [entitlements] (its JSON list's items) in the configuration's premium items. */
internal fun openPremiumTab(host: ProgramStart, entitlements: String): MainActivity {
    // Binding a socket to port 0 and closing it yields a free port number. The base URL can then
    // be set before serve starts on that same port.
    val port = ServerSocket(0).use { it.localPort }
    ProgramStart.installProviders()
    ArticleUrlBuilder.setBaseUrl("http://127.0.0.1:$port/")
    // Serves app-config.json with {host} replaced by the request's host, and with the premium
    // entitlements array's contents swapped for the given items. For example, "editorial",
    // "ad_free" gives "premium": {"entitlements": ["editorial", "ad_free"]. The pattern stops at
    // the first ], so it expects a flat list.
    host.content.route("/v2/app-config") { request ->
        StubServer.Response.json(
            StubServer.data("content/app-config.json").replace("{host}", StubServer.host(request))
                .replace(Regex("\"premium\": \\{\"entitlements\": \\[[^\\]]*\\]"), "\"premium\": {\"entitlements\": [$entitlements]"),
        )
    }
    host.serve(port)
    val app = RuntimeEnvironment.getApplication()
    val graph = DependencyGraph.init(app)
    // The configuration is loaded before the activity starts, so the tab is built from the
    // rewritten entitlements.
    runBlocking { graph.appConfigDataSource.load() }
    val main = ProgramStart.start(Intent(app, MainActivity::class.java)) as MainActivity
    main.findViewById<View>(R.id.premiumFlow).performClick()
    val navHost = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment
    // Returns only once PremiumFragment is the primary fragment, so callers can look for the tab's
    // rows straight away.
    ProgramStart.await("the premium tab") { navHost.childFragmentManager.primaryNavigationFragment is PremiumFragment }
    return main
}
