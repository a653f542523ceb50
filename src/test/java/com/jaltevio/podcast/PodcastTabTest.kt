package com.jaltevio.podcast

import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.TextView
import app.podcast.resources.IdRes
import app.podcasts.ShadowRoutedMediaController
import app.podcasts.ShadowRoutedMediaSession
import app.podcasts.ShadowRoutedTransportControls
import com.jaltevio.main.R
import com.jaltevio.myaccount.mainActivity
import com.solrodor.news.ProgramStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import formatting.DurationFormatter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import urlbuilder.ArticleUrlBuilder

/**
 * The podcast tab of the newer main screen, from the newer start alone: it has the program's podcast store download the
 * podcast topics' episodes and lists the podcast service's shows; a tapped show lists its episodes; a tapped episode
 * opens in the full-screen player, with its date and length, which plays it through the service and pauses it; back in
 * the list, the mini player shows it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowRoutedMediaSession::class, ShadowRoutedMediaController::class, ShadowRoutedTransportControls::class])
class PodcastTabTest {
    private val host = ProgramStart()

    @After
    fun tearDown() = host.stop()

    @Test
    fun thePodcastTabListsTheShowsAndAShowItsEpisodes() {
        host.serve(0)
        ProgramStart.deviceLoadsAudio(host.content.baseUrl() + "audio/briefing-101.wav")
        ProgramStart.installProviders()
        ArticleUrlBuilder.setBaseUrl(host.content.baseUrl())
        val main = mainActivity()
        main.findViewById<View>(R.id.podcastFlow).performClick()
        ProgramStart.awaitText(main, "Morning Briefing")
        ProgramStart.awaitText(main, "Rugby Talk")

        ProgramStart.findText(main.window.decorView, "Morning Briefing")!!.performClick()
        ProgramStart.awaitText(main, "Thursday briefing")
        ProgramStart.awaitText(main, "Tuesday briefing")
        assertNull(ProgramStart.findText(main.window.decorView, "Six Nations preview"))

        ProgramStart.findText(main.window.decorView, "Thursday briefing")!!.performClick()
        val controller = MediaControllerCompat.getMediaController(main)
        val label = { main.findViewById<TextView>(R.id.tvPlayEpisode)?.text?.toString() }
        ProgramStart.await("the episode playing in the full-screen player") {
            "Thursday briefing".contentEquals(main.findViewById<TextView>(R.id.tvPodcastTitle)?.text) && label() == "Pause episode" &&
                controller.playbackState?.state == PlaybackStateCompat.STATE_PLAYING &&
                "Thursday briefing".contentEquals(controller.metadata?.description?.title)
        }
        assertEquals(DurationFormatter.DateFormatter().format(main.resources, "2026-12-17"), main.findViewById<TextView>(R.id.tvPublishedDateText).text.toString())
        assertEquals("00:01", main.findViewById<TextView>(R.id.tvDuration).text.toString())
        main.findViewById<View>(R.id.btnPlayPause).performClick()
        ProgramStart.await("the pause") { controller.playbackState.state == PlaybackStateCompat.STATE_PAUSED && label() == "Play episode" }

        // Back: the episodes, with the mini player on the episode; back again (the show was opened once): the shows
        main.onBackPressedDispatcher.onBackPressed()
        ProgramStart.awaitText(main, "Tuesday briefing")
        val miniPlayer = main.supportFragmentManager.findFragmentById(R.id.mcvPodcastsMiniPlayer)!!
        ProgramStart.await("the mini player") {
            miniPlayer.view?.isShown == true && "Thursday briefing".contentEquals(miniPlayer.requireView().findViewById<TextView>(IdRes.title).text)
        }
        main.onBackPressedDispatcher.onBackPressed()
        ProgramStart.awaitText(main, "Rugby Talk")
    }

}
