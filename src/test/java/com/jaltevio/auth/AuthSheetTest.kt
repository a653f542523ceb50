/*
 * Drives the sign-in sheet and the account dialogs under Robolectric against an HTTP server that
 * ProgramStart serves for each test, covering log-in, password reset, username, deletion,
 * registration with verification, the privacy link and onboarding. Tests seed accounts by calling
 * the server's identity routes directly, then open a screen either in a bare navigation host built
 * by openDialog or through MainActivity or SplashActivity. They fill fields, click, and poll with
 * ProgramStart.await until the views or graph.loginRepository show the result. setUp must run
 * first, since it points the dependency graph and ArticleUrlBuilder at the server; sheetScreen
 * finds the screen inside a sheet's nested navigation host.
 */
package com.jaltevio.auth

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.textfield.TextInputLayout
import android.view.View
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import androidx.viewpager2.widget.ViewPager2
import com.jaltevio.domain.model.auth.Trigger
import com.jaltevio.main.ui.splash.SplashActivity
import com.jaltevio.myaccount.ui.webcontent.WebContentFragment
import java.util.concurrent.TimeUnit
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowLooper
import androidx.constraintlayout.widget.Group
import com.jaltevio.auth.ui.accountcreated.AccountCreatedFragment
import com.jaltevio.auth.ui.accountverification.EmailVerificationAccountCreatedFragment
import com.jaltevio.auth.ui.accountverification.EmailVerificationFragment
import com.jaltevio.auth.ui.base.AuthContainerFragment
import com.jaltevio.auth.ui.base.AuthEntryFragment
import com.jaltevio.auth.ui.registeremail.RegisterEmailFragment
import com.jaltevio.auth.ui.registeremail.form.FormFragment
import com.alsazo.account.RegisterField
import com.jaltevio.auth.ui.deleteaccount.DeleteAccountDialogFragment
import com.jaltevio.auth.ui.username.UsernameDialogFragment
import com.jaltevio.auth.ui.forgotpassword.ForgotPasswordFragment
import com.jaltevio.auth.ui.forgotpassword.ForgotPasswordSuccessFragment
import com.jaltevio.auth.ui.loginemail.LoginEmailFragment
import com.jaltevio.auth.ui.updatepassword.UpdatePasswordFragment
import com.jaltevio.domain.model.auth.AuthEntry
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.github.michaelbull.result.get
import com.jaltevio.main.ui.main.MainActivity
import flow.FlowDestinations
import com.solrodor.news.ProgramStart
import urlbuilder.ArticleUrlBuilder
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.loginradius.LoginRadiusRoutes

/**
 * The newer version's e-mail log-in, in its sign-in sheet (AuthContainerFragment) opened as the account screen's
 * "log in" opens it (a dialog destination with the origin MyAccount and the entry LoginEmail; the newer main
 * activity that hosts that navigation is not in the build yet, so a navigation host stands in for it; the registration
 * runs in MainActivity, whose flows the account-created screen opens), against the sign-in service's stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AuthSheetTest {

    /**
     * One ProgramStart per instance; JUnit 4 builds a new instance for each test method, so each
     * test serves and stops its own host.
     */
    private val host = ProgramStart()
    /**
     * Assigned in setUp; any use before setUp runs throws UninitializedPropertyAccessException.
     */
    private lateinit var graph: DependencyGraph

    @Before
    fun setUp() {
        // Serving must come before the two address settings below, which read
        // host.content.baseUrl().
        host.serve(0)
        graph = DependencyGraph.init(RuntimeEnvironment.getApplication())
        // The repositories and the call helper use the same base address, so accounts seeded
        // through call are the ones the UI signs in to.
        graph.loginRadiusBaseUrl = host.content.baseUrl()
        // The content API's address, as the start sets it (the entry screen reads the app configuration through it).
        ArticleUrlBuilder.setBaseUrl(host.content.baseUrl())
    }

    @After
    fun tearDown() {
        // Stops the host after each test, so the next test's serve starts from its own state.
        host.stop()
    }

    /** An account registered and verified at the stand-in, as the registration would leave it. */
    private fun registeredAccount(email: String, password: String) {
        // The GET below needs this register call first, because the verification token for the
        // address is read from LoginRadiusRoutes.current() only once the account exists.
        call("POST", "identity/v2/auth/register", """{"Email":[{"Type":"Primary","Value":"$email"}],"Password":"$password"}""")
        // Without this verification the log-in is refused as unverified, as
        // registeredAddressIsVerifiedThenLogsIn shows for a new address.
        call("GET", "identity/v2/auth/email?verificationtoken=" + LoginRadiusRoutes.current().verificationToken(email), null)
    }

    /** Signed in as [email], an account registered and verified at the stand-in. */
    private fun signedIn(email: String, password: String) {
        registeredAccount(email, password)
        // Signs in through the repository rather than the UI; Result.get() yields null on an
        // error, so a failed log-in fails here.
        assertNotNull(graph.loginActivityRepository.login(email, password).get())
    }

    /**
     * Sends one request to the host and returns the response body; a status other than 200 fails
     * the test before the body is read.
     */
    private fun call(method: String, path: String, body: String?): String {
        val connection = URL(host.content.baseUrl() + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        if (body != null) {
            // HttpURLConnection throws ProtocolException on outputStream unless doOutput is set
            // first; GET calls pass null and send no body.
            connection.doOutput = true
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        // Reading responseCode sends the request and waits for the reply.
        assertEquals(200, connection.responseCode)
        return connection.inputStream.bufferedReader().readText()
    }

    /** The sign-in sheet, opened as a dialog destination with the arguments the account screen gives it. */
    private fun openSignIn(): Pair<NavHostFragment, LoginEmailFragment> = openSheetAt(AuthEntry.LoginEmail)

    /** The sign-in sheet opened at [entry], and its first screen once shown. */
    private inline fun <reified T : Fragment> openSheetAt(entry: AuthEntry): Pair<NavHostFragment, T> {
        // The sheet gets the MyAccount origin and the chosen entry under the keys ssoOrigin and
        // authEntry.
        val navHost = openDialog(AuthContainerFragment::class.java.name, bundleOf("ssoOrigin" to SsoEventOrigin.MyAccount.instance, "authEntry" to entry))
        // The reified T picks the screen sheetScreen waits for; if the entry shows a different
        // screen, the wait's condition never holds.
        return navHost to sheetScreen(navHost)
    }

    /** A navigation host whose dialog destination (the class named) is opened with the arguments. */
    private fun openDialog(className: String, arguments: android.os.Bundle): NavHostFragment {
        // A plain activity hosts the navigation; the Material theme is set on the instance before
        // setup so Material widgets such as TextInputLayout can inflate.
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        val activity = controller.setup().get()
        val navHost = NavHostFragment()
        // commitNow attaches the host at once, so navController can be read on the next line;
        // making it the primary navigation fragment lets it take back presses.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, navHost).setPrimaryNavigationFragment(navHost).commitNow()
        val nav = navHost.navController
        // The graph holds two destinations: START, an empty Fragment, and AUTH, a dialog of the
        // named class.
        val navGraph = NavGraph(nav.navigatorProvider.getNavigator(NavGraphNavigator::class.java))
        navGraph.addDestination(FragmentNavigator.Destination(nav.navigatorProvider.getNavigator(FragmentNavigator::class.java))
            .apply { id = START; setClassName(Fragment::class.java.name) })
        navGraph.addDestination(DialogFragmentNavigator.Destination(nav.navigatorProvider.getNavigator(DialogFragmentNavigator::class.java))
            .apply { id = AUTH; setClassName(className) })
        // With START as the start destination, a dialog that closes leaves currentDestination at
        // START, which the tests read as the sheet closed.
        navGraph.setStartDestination(START)
        nav.graph = navGraph
        // Shows the dialog over START with the given arguments.
        nav.navigate(AUTH, arguments)
        return navHost
    }

    /**
     * Fills both fields and clicks log in; the result arrives asynchronously, so callers await the
     * error or the signed-in state.
     */
    private fun LoginEmailFragment.submit(email: String, password: String) {
        val view = requireView()
        view.findViewById<TextInputLayout>(R.id.emailInput).editText!!.setText(email)
        view.findViewById<TextInputLayout>(R.id.passwordInput).editText!!.setText(password)
        view.findViewById<Button>(R.id.loginButton).performClick()
    }

    @Test
    fun wrongPasswordIsRefusedThenTheRightOneSignsIn() {
        registeredAccount("reader@example.com", "right-password")
        val (navHost, login) = openSignIn()
        val emailInput = login.requireView().findViewById<TextInputLayout>(R.id.emailInput)

        login.submit("reader@example.com", "wrong-password")
        // The refusal arrives after the server replies, so the test polls until the field shows an
        // error.
        ProgramStart.await("the refusal") { emailInput.error != null }
        assertEquals("The email and password combination you have entered is invalid.", emailInput.error.toString())
        // A refused attempt must leave nobody signed in before the right password is tried.
        assertFalse(graph.loginRepository.isLoggedIn())

        login.submit("reader@example.com", "right-password")
        ProgramStart.await("the sign-in") { graph.loginRepository.isLoggedIn() }
        assertEquals("reader@example.com", graph.loginRepository.currentUser().get()!!.email)
        // On success the dialog pops, and the host is back on START.
        ProgramStart.await("the sheet closed") { navHost.navController.currentDestination?.id == START }
    }

    @Test
    fun forgottenPasswordIsResetWithTheMailedToken() {
        registeredAccount("reader@example.com", "old-password")
        val (_, login) = openSignIn()
        // The address typed here must be carried to the forgotten-password screen, which the
        // assertion below checks.
        login.requireView().findViewById<TextInputLayout>(R.id.emailInput).editText!!.setText("reader@example.com")
        login.requireView().findViewById<Button>(R.id.forgotButton).performClick()
        // The log-in screen's parent is the sheet's nested navigation host, where the
        // forgotten-password screen is added next.
        val flow = login.requireParentFragment() as NavHostFragment
        ProgramStart.await("the forgotten-password screen") { flow.childFragmentManager.fragments.any { it is ForgotPasswordFragment && it.view != null } }
        val forgot = flow.childFragmentManager.fragments.filterIsInstance<ForgotPasswordFragment>().first().requireView()
        assertEquals("reader@example.com", forgot.findViewById<TextInputLayout>(R.id.emailInputLayout).editText!!.text.toString())

        forgot.findViewById<Button>(R.id.submitButton).performClick()
        ProgramStart.await("the mail sent") { flow.childFragmentManager.fragments.any { it is ForgotPasswordSuccessFragment && it.view != null } }
        // The reset runs in a second navigation host, as the mailed link opens it.
        resetWithMailedToken("reader@example.com")

        // A new sheet is opened to sign in with the password the reset set.
        val (_, again) = openSignIn()
        again.submit("reader@example.com", "New-password1")
        ProgramStart.await("the sign-in with the new password") { graph.loginRepository.isLoggedIn() }
    }

    /** Sets the password New-password1 in the reset sheet that the mailed token opens. */
    private fun resetWithMailedToken(email: String) {
        // The server holds a reset token for the address only after the forgotten-password request
        // was sent.
        val token = LoginRadiusRoutes.current().resetToken(email)
        assertNotNull(token)
        // A separate host whose dialog is UpdatePasswordFragment, given the token as its argument.
        val resetHost = openDialog(UpdatePasswordFragment::class.java.name, bundleOf("token" to token))
        ProgramStart.await("the reset sheet") { resetHost.childFragmentManager.fragments.any { it is UpdatePasswordFragment && it.view != null } }
        val reset = resetHost.childFragmentManager.fragments.filterIsInstance<UpdatePasswordFragment>().first().requireView()
        reset.findViewById<TextInputLayout>(R.id.tilPassword).editText!!.setText("New-password1")
        reset.findViewById<TextInputLayout>(R.id.tilConfirmPassword).editText!!.setText("New-password1")
        reset.findViewById<Button>(R.id.resetButton).performClick()
        // The success view turning visible marks the reset as accepted by the server.
        ProgramStart.await("the password reset") { reset.findViewById<android.view.View>(R.id.success).visibility == android.view.View.VISIBLE }
        // done closes the sheet alone: its host is back on the screen that opened it
        reset.findViewById<Button>(R.id.doneButton).performClick()
        ProgramStart.await("the sheet closed") { resetHost.navController.currentDestination?.id == START }
    }

    @Test
    fun passwordIsUpdatedWhileSignedIn() {
        signedIn("reader@example.com", "old-password")
        // The profile's "reset password" opens the sheet at the forgotten-password screen with the user's address.
        val (_, forgot) = openSheetAt<ForgotPasswordFragment>(AuthEntry.ForgotPassword("reader@example.com"))
        // As in the log-in test, the screen's parent is the sheet's nested navigation host, where
        // the success screen appears.
        val flow = forgot.requireParentFragment() as NavHostFragment
        forgot.requireView().findViewById<Button>(R.id.submitButton).performClick()
        ProgramStart.await("the mail sent") { flow.childFragmentManager.fragments.any { it is ForgotPasswordSuccessFragment && it.view != null } }
        resetWithMailedToken("reader@example.com")

        // Checked through the repository: signing in with New-password1 succeeds only if the reset
        // reached the server.
        assertNotNull(graph.loginActivityRepository.login("reader@example.com", "New-password1").get())
    }

    @Test
    fun usernameIsSetWhileSignedIn() {
        signedIn("reader@example.com", "right-password")
        // The dialog is opened with an empty bundle, so it works on the account signed in above.
        val view = openDialogView(UsernameDialogFragment::class.java.name)
        view.findViewById<TextInputLayout>(R.id.tilScreenName).editText!!.setText("Reader")
        view.findViewById<Button>(R.id.btnSave).performClick()
        ProgramStart.await("the username saved") { view.findViewById<Group>(R.id.groupDone).visibility == View.VISIBLE }
        // Checks at the server that the name now exists, not just the dialog's done state.
        assertTrue(call("GET", "identity/v2/auth/username?username=Reader", null).contains("\"IsExist\":true"))

        // Another account is refused that username (case aside), on the field.
        signedIn("other@example.com", "other-password")
        // A new dialog is opened after the second account signs in, so its save is made for that
        // account.
        val again = openDialogView(UsernameDialogFragment::class.java.name)
        val input = again.findViewById<TextInputLayout>(R.id.tilScreenName)
        // Lower case against the stored "Reader", so the refusal shows the check ignores case.
        input.editText!!.setText("reader")
        again.findViewById<Button>(R.id.btnSave).performClick()
        ProgramStart.await("the refusal") { input.error != null }
        assertEquals("The username is already taken.", input.error.toString())
    }

    @Test
    fun deletedAccountNoLongerLogsIn() {
        signedIn("reader@example.com", "right-password")
        val proceed = openDialogView(DeleteAccountDialogFragment::class.java.name).findViewById<Button>(R.id.btnProceedDelete)
        // Clicking before a listener is attached would do nothing, so the test waits until the
        // button has one.
        ProgramStart.await("the signed-in user asked to confirm") { proceed.hasOnClickListeners() }
        proceed.performClick()
        // Deletion ends with the user signed out.
        ProgramStart.await("the account deleted") { !graph.loginRepository.isLoggedIn() }

        val (_, login) = openSignIn()
        // The same credentials that worked before deletion now get the same message as a wrong
        // password.
        login.submit("reader@example.com", "right-password")
        val emailInput = login.requireView().findViewById<TextInputLayout>(R.id.emailInput)
        ProgramStart.await("the refusal") { emailInput.error != null }
        assertEquals("The email and password combination you have entered is invalid.", emailInput.error.toString())
    }

    @Test
    fun registeredAddressIsVerifiedThenLogsIn() {
        registeredAccount("taken@example.com", "some-password")
        // Every test that starts an activity through ProgramStart calls installProviders first.
        ProgramStart.installProviders()
        val main = ProgramStart.start(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)) as MainActivity
        val mainNavHost = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment
        // Opens the sign-in flow in MainActivity's own navigation host, where sheetScreen looks
        // for its entry screen.
        main.navigateToFlow(FlowDestinations.Auth(SsoEventOrigin.MyAccount.instance))
        val entry = sheetScreen<AuthEntryFragment>(mainNavHost)
        val flow = entry.requireParentFragment() as NavHostFragment
        entry.requireView().findViewById<Button>(R.id.btnRegister).performClick()
        var fields: List<TextInputLayout> = emptyList()
        ProgramStart.await("the registration form") {
            val form = flow.childFragmentManager.fragments.filterIsInstance<RegisterEmailFragment>().firstOrNull()
                ?.childFragmentManager?.fragments?.filterIsInstance<FormFragment>()?.firstOrNull()?.view
            val container = form?.findViewById<android.view.ViewGroup>(R.id.formContainer)
            // The field list is rebuilt on every poll from the form container's children, reading
            // each child's input layout; the wait ends when exactly three are shown.
            fields = (0 until (container?.childCount ?: 0)).map { container!!.getChildAt(it).findViewById(R.id.trinity_mirror_input_layout) }
            fields.size == 3
        }
        // The submit button is looked up from the root view of the fields.
        val form = fields[0].rootView
        fun submit(email: String, password: String, confirmation: String) {
            // Values go in by index: address to field 0, password to 1, confirmation to 2.
            listOf(email, password, confirmation).forEachIndexed { i, value -> fields[i].editText!!.setText(value) }
            form.findViewById<Button>(R.id.submitButton).performClick()
        }

        // An empty field is refused on the form, before the service is asked.
        submit("new@example.com", "", "")
        ProgramStart.await("the empty field refused") { fields[1].error != null }
        assertEquals("This field is required.", fields[1].error.toString())
        // No verification token means no registration request reached the server.
        assertEquals(null, LoginRadiusRoutes.current().verificationToken("new@example.com"))

        // A taken address is refused by the service, with its message.
        submit("taken@example.com", "new-password", "new-password")
        // The server's message is found as text anywhere under the form's root view.
        ProgramStart.await("the taken address refused") { ProgramStart.findText(form, "The email address is already registered.") != null }

        // The registration shows the account created, with the address the link was mailed to; "continue" goes on to
        // the sign-in sheet, where the log-in is refused until the address is verified.
        submit("new@example.com", "new-password", "new-password")
        // sheetScreen takes the last sheet in the host, so it finds the screen the registration
        // shows now.
        val created = sheetScreen<AccountCreatedFragment>(mainNavHost).requireView()
        assertEquals("new@example.com", created.findViewById<TextView>(R.id.email).text.toString())
        created.findViewById<Button>(R.id.btContinue).performClick()
        // Continue returns to the entry screen, whose sign-in button opens the e-mail log-in.
        sheetScreen<AuthEntryFragment>(mainNavHost).requireView().findViewById<Button>(R.id.btnSignIn).performClick()
        val login = sheetScreen<LoginEmailFragment>(mainNavHost)
        val emailInput = login.requireView().findViewById<TextInputLayout>(R.id.emailInput)
        login.submit("new@example.com", "new-password")
        ProgramStart.await("the unverified refusal") { emailInput.error != null }
        assertEquals("The email address has not been verified.", emailInput.error.toString())

        // The mailed link opens the verification sheet with its token: the address is verified and the account shown created.
        val token = LoginRadiusRoutes.current().verificationToken("new@example.com")
        // Navigating by destination id with the token does what the mailed link does.
        mainNavHost.navController.navigate(R.id.emailVerificationFragment, bundleOf("token" to token))
        var verification: EmailVerificationFragment? = null
        // The created screen sits two levels down: the first child of EmailVerificationFragment
        // holds it among its own children.
        ProgramStart.await("the verified account") {
            verification = mainNavHost.childFragmentManager.fragments.filterIsInstance<EmailVerificationFragment>().firstOrNull()
            verification?.childFragmentManager?.fragments?.firstOrNull()?.childFragmentManager?.fragments
                ?.any { it is EmailVerificationAccountCreatedFragment && it.view != null } == true
        }
        assertEquals(main.getString(R.string.trinity_mirror_account_created_toolbar),
            verification!!.requireView().findViewById<TextView>(R.id.header).text.toString())
        // After verification the server holds no token for the address, so the token was used.
        assertEquals(null, LoginRadiusRoutes.current().verificationToken("new@example.com"))
        ProgramStart.findText(verification!!.requireView(), main.getString(R.string.trinity_mirror_verification_button_finish))!!.performClick()
        // Closing the verification returns to the sheet, so the log-in screen found earlier can
        // submit again.
        ProgramStart.await("the verification sheet closed") { mainNavHost.navController.currentDestination?.id == R.id.authContainerFragment }

        login.submit("new@example.com", "new-password")
        ProgramStart.await("the sign-in") { graph.loginRepository.isLoggedIn() }
        assertEquals("new@example.com", graph.loginRepository.currentUser().get()!!.email)
    }

    /** A form moved to a page of other fields holds that page's fields alone: it submits no value of the page before. */
    @Test
    fun formMovedToAnotherPageSubmitsThatPagesFieldsAlone() {
        // A FormFragment hosted alone in a themed activity, outside any sheet.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .apply { get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar) }.setup().get()
        val form = FormFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, form).commitNow()
        val origin = SsoEventOrigin.MyAccount.instance
        // The second showFields swaps the email field for a username field; both use the same
        // label resource, so only the keys differ.
        form.showFields(listOf(RegisterField("email", R.string.trinity_mirror_field_email, RegisterField.FieldType.EMAIL)), origin)
        form.showFields(listOf(RegisterField("username", R.string.trinity_mirror_field_email, RegisterField.FieldType.USERNAME)), origin)
        // collectValues returns one entry keyed "username": the field shown first is not
        // submitted.
        assertEquals(listOf("username"), form.collectValues().map { it.key })
    }

    @Test
    fun entrySheetFromSavedArticlesOpensOnItsPageAndItsPrivacyLinkShowsThePage() {
        ProgramStart.installProviders()
        ArticleUrlBuilder.setBaseUrl(host.content.baseUrl())
        // The app configuration is loaded from the host before MainActivity starts, blocking until
        // it is done.
        kotlinx.coroutines.runBlocking { graph.appConfigDataSource.load() }
        val main = ProgramStart.start(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)) as MainActivity
        val mainNavHost = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment
        main.navigateToFlow(FlowDestinations.Auth(SsoEventOrigin.SavedArticles(Trigger.Teaser)))
        val entry = sheetScreen<AuthEntryFragment>(mainNavHost).requireView()
        // The SavedArticles origin opens the value propositions on page index 1.
        assertEquals(1, entry.findViewById<ViewPager2>(R.id.vpValuePropositions).currentItem)

        val terms = entry.findViewById<TextView>(R.id.tvSubscriptionTerms)
        // The span at the first character of the privacy text is found and its onClick called
        // directly, as a tap on that word would.
        val privacy = main.getString(R.string.registration_privacy_highlight)
        (terms.text as Spanned).getSpans(terms.text.indexOf(privacy), terms.text.indexOf(privacy) + 1, ClickableSpan::class.java)[0].onClick(terms)
        // Waits until the primary screen of the main host is a WebContentFragment whose WebView
        // has been asked to load a URL.
        ProgramStart.await("the privacy page") {
            val page = (mainNavHost.childFragmentManager.primaryNavigationFragment as? WebContentFragment)?.view?.findViewById<WebView>(R.id.webContent)
            page != null && Shadows.shadowOf(page).lastLoadedUrl != null
        }
        val page = mainNavHost.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<WebView>(R.id.webContent)
        // The privacy page's address is the content base address plus pages/privacy.html.
        assertEquals(host.content.baseUrl() + "pages/privacy.html", Shadows.shadowOf(page).lastLoadedUrl)
        // The value propositions' rotation, due five seconds after a page is shown, went with the sheet.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
        // Idling six seconds runs anything due five seconds on; the sheet is gone from the main
        // host after the link opened the page.
        assertFalse(mainNavHost.childFragmentManager.fragments.any { it is AuthContainerFragment })
    }

    @Test
    fun onboardingsLogInSignsInThroughTheSheet() {
        registeredAccount("reader@example.com", "right-password")
        ProgramStart.installProviders()
        ArticleUrlBuilder.setBaseUrl(host.content.baseUrl())
        // Starts from the splash screen, then goes through the welcome and the onboarding's log-in
        // button.
        val splash = ProgramStart.start(Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java))
        ProgramStart.await("the welcome") { splash.findViewById<View>(R.id.button)?.isShown == true }
        splash.findViewById<View>(R.id.button).performClick()
        ProgramStart.await("the onboarding") { splash.findViewById<View>(R.id.loginButton)?.isShown == true }
        splash.findViewById<View>(R.id.loginButton).performClick()
        // The sheet opens in the splash activity's primary navigation host, where sheetScreen
        // looks for it.
        val splashNavHost = (splash as AppCompatActivity).supportFragmentManager.primaryNavigationFragment as NavHostFragment

        sheetScreen<AuthEntryFragment>(splashNavHost).requireView().findViewById<Button>(R.id.btnSignIn).performClick()
        sheetScreen<LoginEmailFragment>(splashNavHost).submit("reader@example.com", "right-password")
        ProgramStart.await("the sign-in") { graph.loginRepository.isLoggedIn() }
        // After signing in, the sheet closes and the host is back on the onboarding screen.
        ProgramStart.await("back on the onboarding") { splashNavHost.navController.currentDestination?.id == R.id.onboardingFragment }
    }

    /** The view of the dialog destination (the class named), opened as the screens open it. */
    private fun openDialogView(className: String): View {
        // An empty bundle: these dialogs are opened without arguments.
        val navHost = openDialog(className, android.os.Bundle())
        var view: View? = null
        ProgramStart.await("the dialog") {
            // The dialog is matched by its class name among the host's children; the wait ends
            // when it has a view.
            view = navHost.childFragmentManager.fragments.firstOrNull { it.javaClass.name == className }?.view
            view != null
        }
        return view!!
    }

    private companion object {
        /**
         * Destination ids used only in openDialog's graph; they must differ so START and AUTH stay
         * apart.
         */
        const val START = 1
        const val AUTH = 2
    }
}

/** The screen [T] of the last sign-in sheet that [navHost] opened, once shown. */
internal inline fun <reified T : Fragment> sheetScreen(navHost: NavHostFragment): T {
    var screen: T? = null
    ProgramStart.await("the sheet's " + T::class.java.simpleName) {
        // With several sheets in the host, the last one is the most recently added; its screens
        // live in its first nested navigation host.
        val sheet = navHost.childFragmentManager.fragments.filterIsInstance<AuthContainerFragment>().lastOrNull()
        val nested = sheet?.childFragmentManager?.fragments?.filterIsInstance<NavHostFragment>()?.firstOrNull()
        screen = nested?.childFragmentManager?.fragments?.filterIsInstance<T>()?.firstOrNull()
        // A non-null view means the screen has created its views, so tests can find fields on it.
        screen?.view != null
    }
    return screen!!
}
