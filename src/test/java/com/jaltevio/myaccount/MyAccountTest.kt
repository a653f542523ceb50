/*
 * Tests the account screens against routes served by ProgramStart, with both ArticleUrlBuilder and
 * the graph's loginRadiusBaseUrl set to the served base URL. Accounts come from register, which
 * posts to the sign-in routes and then follows the email-verification link using a token from
 * LoginRadiusRoutes. signIn then logs that account in through loginActivityRepository. Each test
 * reaches MainActivity through mainActivity(), which goes through splash and onboarding, and then
 * navigates the main host straight to a destination id. Results are checked both in the views and
 * in the graph's repositories, its Realm and UAirship. The file-level helpers are internal, so
 * other test classes reuse them.
 */
package com.jaltevio.myaccount

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.jaltevio.data.news.db.topic.NewsTopicDbo
import com.jaltevio.main.ui.main.MainActivity
import com.jaltevio.main.ui.splash.SplashActivity
import com.jaltevio.myaccount.ui.devoptions.DeveloperOptionsFragment
import com.jaltevio.myaccount.ui.devoptions.dbhealth.DbHealthAdapter
import com.jaltevio.myaccount.ui.devoptions.dbhealth.DbHealthFragment
import com.jaltevio.myaccount.ui.devoptions.remoteconfig.RemoteConfigFragment
import com.jaltevio.myaccount.ui.feedback.FeedbackFragment
import com.jaltevio.auth.ui.deleteaccount.DeleteAccountDialogFragment
import com.jaltevio.auth.ui.base.AuthContainerFragment
import com.jaltevio.auth.ui.loginemail.LoginEmailFragment
import com.google.android.material.textfield.TextInputLayout
import com.jaltevio.myaccount.ui.myaccount.MyAccountFragment
import com.jaltevio.myaccount.ui.profile.ProfileFragment
import com.jaltevio.myaccount.ui.webcontent.WebContentFragment
import com.jaltevio.remoteconfig.RemoteConfig
import com.solrodor.library.utils.LibraryPreferences
import com.github.michaelbull.result.get
import com.solrodor.news.ProgramStart
import com.solrodor.news.initializer.DependencyGraph
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import stubs.loginradius.LoginRadiusRoutes
import com.urbanairship.UAirship
import urlbuilder.ArticleUrlBuilder

/**
 * The newer account screens, reached in MainActivity's graph (the account destination that the premium tab opens),
 * with a user signed in at the sign-in service's stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class MyAccountTest {
    private val host = ProgramStart()
    private lateinit var graph: DependencyGraph

    @Before
    fun setUp() {
        // The server starts first, so the base URL read on the following lines is the one actually
        // being served.
        host.serve(0)
        ProgramStart.installProviders()
        ArticleUrlBuilder.setBaseUrl(host.content.baseUrl())
        graph = DependencyGraph.init(RuntimeEnvironment.getApplication())
        // Points the graph's sign-in calls at the same server that register posts to.
        graph.loginRadiusBaseUrl = host.content.baseUrl()
    }

    @After
    fun tearDown() = host.stop()

    /**
     * Uses this test's host; the file-level signIn sets the sign-in base URL again on the graph it
     * gets.
     */
    private fun signIn(email: String, password: String) = signIn(host, email, password)


    /**
     * Navigates by destination id rather than by tapping a tab, and waits until the fragment has
     * its view. Callers look up ids inside the returned root view, so views belonging to other
     * screens are not matched.
     */
    private fun openMyAccount(main: MainActivity): View {
        val navHost = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment
        navHost.navController.navigate(R.id.myAccountFlow)
        ProgramStart.await("the account screen") { (navHost.childFragmentManager.primaryNavigationFragment as? MyAccountFragment)?.view != null }
        return navHost.childFragmentManager.primaryNavigationFragment!!.requireView()
    }

    @Test
    fun myAccountShowsTheSignedInUserAndLogsOut() {
        // The user is signed in before MainActivity starts, so the account screen opens on the
        // user card.
        signIn("reader@example.com", "Right-password1")
        val account = openMyAccount(mainActivity())

        ProgramStart.await("the user card") { account.findViewById<View>(R.id.myAccountUserCard).isShown }
        assertEquals("reader@example.com", account.findViewById<TextView>(R.id.personInfoAccountName).text.toString())
        val button = account.findViewById<Button>(R.id.myAccountButton)
        assertEquals("Log out", button.text.toString())

        // Logging out must swap the cards, clear the repository's login state and change the
        // button text, all on the same screen.
        button.performClick()
        ProgramStart.await("the log-in card") { account.findViewById<View>(R.id.myAccountLoginCard).isShown }
        assertFalse(graph.loginRepository.isLoggedIn())
        assertEquals("Log in", button.text.toString())
        assertFalse(account.findViewById<View>(R.id.myAccountUserCard).isShown)
    }

    @Test
    fun logInFromMyAccountShowsTheSignedInUser() {
        // The account is registered and verified but not signed in, so the screen opens on the
        // log-in card.
        register(host, "reader@example.com", "Right-password1")
        val main = mainActivity()
        val account = openMyAccount(main)
        ProgramStart.await("the log-in card") { account.findViewById<View>(R.id.myAccountLoginCard).isShown }
        account.findViewById<Button>(R.id.myAccountButton).performClick()

        val navHost = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment
        var login: View? = null
        // The sign-in sheet is among the host's fragments but is not its primary one. Its log-in
        // view sits in the children of its first child, so the whole chain is searched again on
        // each check. The view found last is kept in login.
        ProgramStart.await("the sign-in sheet's log-in") {
            val sheet = navHost.childFragmentManager.fragments.filterIsInstance<AuthContainerFragment>().firstOrNull()
            login = sheet?.childFragmentManager?.fragments?.firstOrNull()?.childFragmentManager?.fragments
                ?.filterIsInstance<LoginEmailFragment>()?.firstOrNull()?.view
            login != null
        }
        login!!.findViewById<TextInputLayout>(R.id.emailInput).editText!!.setText("reader@example.com")
        login!!.findViewById<TextInputLayout>(R.id.passwordInput).editText!!.setText("Right-password1")
        login!!.findViewById<Button>(R.id.loginButton).performClick()
        // The card is awaited on the account view found before the sheet opened, so the same
        // screen must update once the sheet's login succeeds.
        ProgramStart.await("the user card") { account.findViewById<View>(R.id.myAccountUserCard).isShown }
        assertEquals("reader@example.com", account.findViewById<TextView>(R.id.personInfoAccountName).text.toString())
    }

    @Test
    fun feedbacksComplaintRowShowsTheComplaintsPage() {
        val main = mainActivity()
        openMyAccount(main).findViewById<View>(R.id.layoutContact).performClick()
        shown(main, "the feedback screen", FeedbackFragment::class.java).findViewById<View>(R.id.reachFeedbackTakeSurvey).performClick()
        val page = shown(main, "the complaints page", WebContentFragment::class.java).findViewById<WebView>(R.id.webContent)
        // lastLoadedUrl stays null until the WebView is asked to load a page, so waiting for a
        // value avoids comparing too early.
        ProgramStart.await("the page loaded") { Shadows.shadowOf(page).lastLoadedUrl != null }
        // The expected page is relative to the served base URL, which is where the served
        // configuration's page links point.
        assertEquals(host.content.baseUrl() + "pages/terms.html", Shadows.shadowOf(page).lastLoadedUrl)
    }

    @Test
    fun feedbackIsMailedToTheAppConfigurationsAddress() {
        val main = mainActivity()
        val account = openMyAccount(main)
        account.findViewById<View>(R.id.layoutContact).performClick()
        val navHost = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment
        ProgramStart.await("the feedback screen") { (navHost.childFragmentManager.primaryNavigationFragment as? FeedbackFragment)?.view != null }

        navHost.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<View>(R.id.reachFeedbackSendFeedback).performClick()
        // The send button starts an activity intent rather than sending mail itself, so the intent
        // is inspected.
        val mail = ProgramStart.awaitNextStarted()
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:feedback@example.org", mail.dataString)
        // The body must include the installation id that LibraryPreferences reports for this app.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Installation: " + LibraryPreferences(main).getUserId()))
    }

    @Test
    fun privacyPolicyShowsTheAppConfigurationsPage() {
        val main = mainActivity()
        openMyAccount(main).findViewById<View>(R.id.layoutLinksPrivacyPolicy).performClick()
        val navHost = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment
        // Waits for the fragment, its WebView and a loaded URL in one condition, since any of them
        // may still be missing.
        ProgramStart.await("the privacy page") {
            val page = (navHost.childFragmentManager.primaryNavigationFragment as? WebContentFragment)?.view?.findViewById<WebView>(R.id.webContent)
            page != null && Shadows.shadowOf(page).lastLoadedUrl != null
        }
        val page = navHost.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<WebView>(R.id.webContent)
        assertEquals(host.content.baseUrl() + "pages/privacy.html", Shadows.shadowOf(page).lastLoadedUrl)
    }

    @Test
    fun notificationsSwitchedOffStayOffAfterLogOut() {
        signIn("reader@example.com", "Right-password1")
        val main = mainActivity()
        // Notifications are enabled first, so the switch starts checked and the toggle then turns
        // it off.
        graph.notificationRepository.setNotificationsEnabled(true) // as the granted permission does
        val account = openMyAccount(main)
        val switch = account.findViewById<CompoundButton>(R.id.layoutSwitch)
        ProgramStart.await("the user card") { account.findViewById<View>(R.id.myAccountUserCard).isShown && switch.isChecked }
        // The whole toggle row is clicked, not the switch itself.
        account.findViewById<View>(R.id.layoutToggle).performClick()

        account.findViewById<Button>(R.id.myAccountButton).performClick()
        ProgramStart.await("the log-in card") { account.findViewById<View>(R.id.myAccountLoginCard).isShown }
        // After logout both the switch and UAirship's user notifications must still be off.
        assertFalse(switch.isChecked)
        assertFalse(UAirship.shared().pushManager.userNotificationsEnabled)
    }

    /** The screen that the main activity's navigation host shows, once it is of this type and has its view. */
    private fun shown(main: MainActivity, what: String, type: Class<*>): View {
        val navHost = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment
        // Any subclass of type also matches, since isInstance is used. The fragment must also have
        // a view, because the returned root comes from requireView.
        ProgramStart.await(what) { type.isInstance(navHost.childFragmentManager.primaryNavigationFragment) && navHost.childFragmentManager.primaryNavigationFragment!!.view != null }
        return navHost.childFragmentManager.primaryNavigationFragment!!.requireView()
    }

    @Test
    fun developerOptionsOpenRemoteConfigAndTheRealmsCounts() {
        // The remote flag is set before MainActivity starts, so the remote config screen should
        // show it as checked.
        ProgramStart.setRemoteFlag(RemoteConfig.FEATURE_NOTICE_CENTRE)
        val main = mainActivity()
        // Waits until the home feed has stored at least one topic, so the database health row for
        // NewsTopicDbo has a count to show.
        ProgramStart.await("the home feed's topic stored") { graph.realm.query(NewsTopicDbo::class).count().find() > 0 }
        openMyAccount(main).findViewById<View>(R.id.layoutCard).performClick()

        shown(main, "the developer options", DeveloperOptionsFragment::class.java).findViewById<View>(R.id.remoteConfigsButton).performClick()
        val flags = shown(main, "remote config", RemoteConfigFragment::class.java).findViewById<ViewGroup>(R.id.remoteConfigView)
        // Every child of the flags view must be a CheckBox, or the cast fails. The map goes from
        // each box's label to whether it is checked.
        val switches = (0 until flags.childCount).map { flags.getChildAt(it) as CheckBox }.associate { it.text.toString() to it.isChecked }
        assertEquals(true, switches[RemoteConfig.FEATURE_NOTICE_CENTRE])
        assertEquals(false, switches[RemoteConfig.FEATURE_PRE_ROLL_VIDEO])

        // Back returns from remote config to the developer options.
        main.onBackPressedDispatcher.onBackPressed()
        shown(main, "the developer options", DeveloperOptionsFragment::class.java).findViewById<View>(R.id.dbHealthButton).performClick()
        val list = shown(main, "the database health", DbHealthFragment::class.java).findViewById<RecyclerView>(R.id.list)
        // More than one row is needed before the counts are read.
        ProgramStart.await("the counts") { (list.adapter?.itemCount ?: 0) > 1 }
        val counts = (list.adapter as DbHealthAdapter).rows().associate { it.title to it.value }
        // Row values are strings, so the Realm count is compared as text; a count of 1 must be
        // shown as "1".
        assertEquals(graph.realm.query(NewsTopicDbo::class).count().find().toString(), counts["NewsTopicDbo"])
    }

    /** The profile over My account; nothing in the code opens it, so it is opened by its destination in My account's flow. */
    private fun openProfile(main: MainActivity): View {
        openMyAccount(main)
        val navHost = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment
        navHost.navController.navigate(R.id.profileFragment)
        ProgramStart.await("the profile") { (navHost.childFragmentManager.primaryNavigationFragment as? ProfileFragment)?.view != null }
        return navHost.childFragmentManager.primaryNavigationFragment!!.requireView()
    }

    /**
     * Each profile field is a layout holding its own value TextView, so the value is looked up
     * inside that field's view.
     */
    private fun View.fieldValue(field: Int) = findViewById<View>(field).findViewById<TextView>(R.id.trinity_mirror_profile_field_value).text.toString()

    @Test
    fun profileShowsTheSignedInUser() {
        signIn("reader@example.com", "Right-password1")
        // The user name is set through the repository before the profile opens, so the profile can
        // show "reader".
        graph.loginActivityRepository.updateProfile(graph.loginRepository.getToken(), "reader")
        val profile = openProfile(mainActivity())

        // The email field is empty until the profile has loaded, so it is awaited before any value
        // is compared.
        ProgramStart.await("the user's fields") { profile.fieldValue(R.id.fieldEmail).isNotEmpty() }
        assertEquals("reader@example.com", profile.fieldValue(R.id.fieldEmail))
        assertEquals("reader", profile.fieldValue(R.id.fieldUserName))
    }

    @Test
    fun accountDeletedFromTheProfileClosesIt() {
        signIn("reader@example.com", "Right-password1")
        val main = mainActivity()
        openProfile(main).findViewById<View>(R.id.btnDeleteAccount).performClick()
        val navHost = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment
        var proceed: Button? = null
        // The wait needs the proceed button to have a click listener, not only to exist, so the
        // click is not lost on a dialog that is not yet set up.
        ProgramStart.await("the signed-in user asked to confirm") {
            proceed = navHost.childFragmentManager.fragments.filterIsInstance<DeleteAccountDialogFragment>().firstOrNull()
                ?.view?.findViewById(R.id.btnProceedDelete)
            proceed?.hasOnClickListeners() == true
        }
        proceed!!.performClick()
        ProgramStart.await("back on My account") { navHost.childFragmentManager.primaryNavigationFragment is MyAccountFragment }
        // Deleting the account must also leave nobody logged in.
        assertFalse(graph.loginRepository.isLoggedIn())
    }
}

/** An account registered and verified at the sign-in service's stand-in, then signed in as the log-in screen does. */
internal fun signIn(host: ProgramStart, email: String, password: String) {
    register(host, email, password)
    // The graph is fetched again because this function has no test's graph, and it needs the
    // sign-in base URL on it.
    val graph = DependencyGraph.init(RuntimeEnvironment.getApplication())
    graph.loginRadiusBaseUrl = host.content.baseUrl()
    // get() on the result returns null on an error, so a failed login fails the assertion.
    assertNotNull(graph.loginActivityRepository.login(email, password).get())
}

/** An account registered and verified at the sign-in service's stand-in. */
internal fun register(host: ProgramStart, email: String, password: String) {
    // Both requests go to the served base URL under identity/v2/auth/.
    val service = host.content.baseUrl() + "identity/v2/auth/"
    val register = URL(service + "register").openConnection() as HttpURLConnection
    register.requestMethod = "POST"
    register.doOutput = true
    // The email and password are put into the JSON unescaped, so they must not contain a quote or
    // a backslash.
    register.outputStream.use { it.write("""{"Email":[{"Type":"Primary","Value":"$email"}],"Password":"$password"}""".toByteArray()) }
    // Reading responseCode sends the request, and any code other than 200 fails the registration
    // here.
    assertEquals(200, register.responseCode)
    // The GET verifies the email using the token that the current LoginRadiusRoutes holds for this
    // email. Its response body is not used.
    URL(service + "email?verificationtoken=" + LoginRadiusRoutes.current().verificationToken(email)).readText()
}

/** MainActivity, started as the onboarding starts it. */
internal fun mainActivity(): MainActivity {
    // The same path a fresh start takes: splash, welcome button, onboarding continue, and then the
    // MainActivity intent that the onboarding starts.
    val splash = ProgramStart.start(Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java))
    ProgramStart.await("the welcome") { splash.findViewById<View>(R.id.button)?.isShown == true }
    splash.findViewById<View>(R.id.button).performClick()
    ProgramStart.await("the onboarding") { splash.findViewById<View>(R.id.continueButton)?.isShown == true }
    splash.findViewById<View>(R.id.continueButton).performClick()
    return ProgramStart.start(ProgramStart.awaitNextStarted()) as MainActivity
}
