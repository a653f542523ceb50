package com.jaltevio.main

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.media.session.MediaButtonReceiver
import androidx.navigation.fragment.NavHostFragment
import com.jaltevio.main.ui.main.MainActivity
import com.jaltevio.main.ui.splash.SplashActivity
import com.jaltevio.podcasts.service.PodcastsService
import com.jaltevio.topic.ui.homefeed.HomeFeedFragment
import com.solrodor.news.ProgramStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import urlbuilder.ArticleUrlBuilder
import java.net.ServerSocket

/**
 * The newer start: its initialization step shows the error view while the content stand-in is down, loads the
 * app configuration on retry, shows the welcome and the onboarding, whose continue opens MainActivity; that
 * opens with its navigation host on its first destination. Once the configuration is in, the start's
 * PodcastInitializer turns the podcast service and its media-button receiver on, as the configuration's podcast tab is.
 */
@RunWith(RobolectricTestRunner::class)
class NewerMainTest {
    private val host = ProgramStart()

    @After
    fun tearDown() = host.stop()

    @Test
    fun initializationAndOnboardingOpenTheMainActivityOnItsFirstDestination() {
        val port = ServerSocket(0).use { it.localPort }
        ProgramStart.installProviders()
        ArticleUrlBuilder.setBaseUrl("http://127.0.0.1:$port/")
        val app = RuntimeEnvironment.getApplication()
        // Off since an earlier run whose configuration had no podcasts (the setting outlives the process).
        val podcastParts = listOf(PodcastsService::class.java, MediaButtonReceiver::class.java).map { ComponentName(app, it) }
        podcastParts.forEach {
            app.packageManager.setComponentEnabledSetting(it, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
        }
        val splash = ProgramStart.start(Intent(app, SplashActivity::class.java))

        val retry = splash.findViewById<View>(R.id.retryButton)
        ProgramStart.await("the error view") { retry.isShown }
        assertEquals(
            app.getString(R.string.error_config_description),
            splash.findViewById<TextView>(R.id.bottomMessageTextView).text.toString(),
        )

        host.serve(port)
        retry.performClick()
        ProgramStart.await("the welcome") { splash.findViewById<View>(R.id.button)?.isShown == true }
        ProgramStart.await("the podcast parts on") {
            podcastParts.all { app.packageManager.getComponentEnabledSetting(it) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED }
        }
        splash.findViewById<View>(R.id.button).performClick()
        ProgramStart.await("the onboarding") { splash.findViewById<View>(R.id.continueButton)?.isShown == true }
        splash.findViewById<View>(R.id.continueButton).performClick()

        val next = ProgramStart.awaitNextStarted()
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val main = ProgramStart.start(next) as MainActivity
        val navHost = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment
        ProgramStart.await("the first destination") { navHost.childFragmentManager.primaryNavigationFragment is HomeFeedFragment }
        assertEquals(R.id.homeFeedFlow, navHost.navController.currentDestination!!.id)
        assertTrue(main.findViewById<View>(R.id.bnvMain).isShown)
    }
}
