package com.jaltevio.podcast

import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.widget.TextView
import app.podcast.resources.IdRes
import app.podcasts.ShadowRoutedMediaController
import app.podcasts.ShadowRoutedMediaSession
import app.podcasts.ShadowRoutedTransportControls
import com.jaltevio.main.R
import com.jaltevio.main.ui.main.MainActivity
import com.jaltevio.myaccount.mainActivity
import com.solrodor.news.ProgramStart
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import urlbuilder.ArticleUrlBuilder

/**
 * The newer main screen's podcasts: its media browser lists the podcast show's episodes from the service, and the
 * session's controller, which it makes the activity's, plays, pauses and seeks an episode through the service; the
 * mini player follows it and opens the full-screen player on it (PodcastTabTest pauses it from that player).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowRoutedMediaSession::class, ShadowRoutedMediaController::class, ShadowRoutedTransportControls::class])
class MainActivityPodcastTest {
    private val host = ProgramStart()

    @After
    fun tearDown() = host.stop()

    @Test
    fun theMainActivityBrowsesTheEpisodesAndPlaysPausesAndSeeksThroughTheService() {
        val main = startMainWithPodcasts(host)

        val episodes = mutableListOf<String>()
        val browser = main.getMediaBrowser()
        ProgramStart.await("the media browser") { browser.isConnected }
        browser.subscribe(browser.root, object : MediaBrowserCompat.SubscriptionCallback() {
            override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {
                episodes.clear()
                children.mapTo(episodes) { it.description.title.toString() }
            }
        })
        ProgramStart.await("the episodes") { "Thursday briefing" in episodes }

        val controller = MediaControllerCompat.getMediaController(main)
        controller.transportControls.playFromMediaId("101", null)
        ProgramStart.await("playback") { controller.playbackState?.state == PlaybackStateCompat.STATE_PLAYING }
        controller.transportControls.pause()
        ProgramStart.await("the pause") { controller.playbackState.state == PlaybackStateCompat.STATE_PAUSED }
        controller.transportControls.seekTo(400)
        controller.transportControls.play()
        ProgramStart.await("playback from the seek") { controller.playbackState.state == PlaybackStateCompat.STATE_PLAYING }
        assertTrue(controller.playbackState.position.toString(), controller.playbackState.position >= 400)

        // The mini player, which MainActivity sets up at its start, shows the episode and opens the full-screen player,
        // a destination of MainActivity's graph, on the playing episode.
        val miniPlayer = main.supportFragmentManager.findFragmentById(R.id.mcvPodcastsMiniPlayer)!!
        ProgramStart.await("the mini player") {
            miniPlayer.view?.isShown == true && "Thursday briefing".contentEquals(miniPlayer.requireView().findViewById<TextView>(IdRes.title).text)
        }
        miniPlayer.requireView().performClick()
        ProgramStart.await("the full-screen player") {
            "Thursday briefing".contentEquals(main.findViewById<TextView>(R.id.tvPodcastTitle)?.text) &&
                main.findViewById<TextView>(R.id.tvPlayEpisode).text.toString() == "Pause episode"
        }
    }
}

/**
 * The newer start (splash, onboarding) to MainActivity, with the podcast show's episodes downloaded as the program's
 * podcast topic page has them (the service lists them) and the first episode's audio playable.
 */
internal fun startMainWithPodcasts(host: ProgramStart): MainActivity {
    host.serve(0)
    ProgramStart.deviceLoadsAudio(host.content.baseUrl() + "audio/briefing-101.wav")
    // The show's episodes, downloaded as the program's podcast topic page has them; the service lists them.
    ProgramStart.openPodcastTopic(ProgramStart.startToMainScreen())
    ProgramStart.installProviders()
    ArticleUrlBuilder.setBaseUrl(host.content.baseUrl())
    return mainActivity()
}
