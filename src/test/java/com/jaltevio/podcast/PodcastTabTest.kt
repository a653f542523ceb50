package com.jaltevio.podcast

import android.view.View
import app.podcasts.ShadowRoutedMediaController
import app.podcasts.ShadowRoutedMediaSession
import app.podcasts.ShadowRoutedTransportControls
import com.jaltevio.main.R
import com.solrodor.news.ProgramStart
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The podcast tab of the newer main screen: it lists the podcast service's shows; a tapped show lists its episodes. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowRoutedMediaSession::class, ShadowRoutedMediaController::class, ShadowRoutedTransportControls::class])
class PodcastTabTest {
    private val host = ProgramStart()

    @After
    fun tearDown() = host.stop()

    @Test
    fun thePodcastTabListsTheShowsAndAShowItsEpisodes() {
        val main = startMainWithPodcasts(host)
        main.findViewById<View>(R.id.podcastFlow).performClick()
        ProgramStart.awaitText(main, "Morning Briefing")
        ProgramStart.awaitText(main, "Rugby Talk")

        ProgramStart.findText(main.window.decorView, "Morning Briefing")!!.performClick()
        ProgramStart.awaitText(main, "Thursday briefing")
        ProgramStart.awaitText(main, "Tuesday briefing")
        assertNull(ProgramStart.findText(main.window.decorView, "Six Nations preview"))

        // Back (the show was opened once): the shows again
        main.onBackPressedDispatcher.onBackPressed()
        ProgramStart.awaitText(main, "Rugby Talk")
    }
}
