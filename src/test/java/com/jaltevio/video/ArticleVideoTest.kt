package com.jaltevio.video

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import com.jaltevio.domain.model.content.VideoContent
import com.jaltevio.main.ui.main.MainActivity
import com.jaltevio.video.jwplayer.JwPlayerFragment
import com.jaltevio.video.youtube.YoutubeFragment
import com.jwplayer.pub.view.JWPlayerView
import com.solrodor.news.ProgramStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import timber.log.Timber
import urlbuilder.ArticleUrlBuilder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * An article's video in MainActivity's video graph, opened with the video block (the destination and arguments the
 * code uses): the YouTube screen's store sets the player up and loads the video, and the player stand-in's reports
 * (loaded, started) come back to the store; the JW Player screen (no screen in main opens it yet: the test makes it
 * the graph's start) sets its player stand-in up with the video's playlist, and play and pause, as the stand-in
 * reports them when its control is used, reach the screen and its store.
 */
@RunWith(RobolectricTestRunner::class)
class ArticleVideoTest {
    private val host = ProgramStart()
    private val logged = CopyOnWriteArrayList<String>()
    private val tree = object : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            logged += message
        }
    }

    @After
    fun tearDown() {
        Timber.uproot(tree)
        host.stop()
    }

    /** MainActivity over the content stand-in, with the log read. */
    private fun startMain(): MainActivity {
        host.serve(0)
        ArticleUrlBuilder.setBaseUrl(host.content.baseUrl())
        Timber.plant(tree)
        return ProgramStart.start(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)) as MainActivity
    }

    @Test
    fun theYoutubeVideoPlaysAndThePlayersEventsReachTheStore() {
        val main = startMain()
        val navHost = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment

        navHost.navController.navigate(R.id.videoFlow, bundleOf("content" to VideoContent("M7lc1UVf-VE")))
        ProgramStart.await("the YouTube screen") { navHost.childFragmentManager.primaryNavigationFragment is YoutubeFragment }
        ProgramStart.await("the video in the player") {
            (main.findViewById<android.view.ViewGroup>(R.id.youtube_player_view_container)?.getChildAt(0) as? TextView)?.text == "M7lc1UVf-VE"
        }
        ProgramStart.await("the player's reports") { "youtube: Started" in logged }
        assertEquals(listOf("youtube: Loaded", "youtube: Started"), logged.filter { it == "youtube: Loaded" || it == "youtube: Started" })
    }

    @Test
    fun theJwPlayerIsSetUpWithTheVideoAndPlayAndPauseReachTheScreen() {
        val main = startMain()
        val navController = (main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment).navController

        (navController.graph.findNode(R.id.videoFlow) as NavGraph).setStartDestination(R.id.jwPlayerFragment)
        navController.navigate(R.id.videoFlow, bundleOf("content" to VideoContent("Xk3pQ9aZ", duration = 120)))
        ProgramStart.await("the JW Player screen") { navController.currentDestination?.id == R.id.jwPlayerFragment }
        ProgramStart.await("the video in the player") {
            (main.findViewById<JWPlayerView>(R.id.playerView)?.getChildAt(0) as? TextView)?.text == "https://cdn.jwplayer.com/v2/media/Xk3pQ9aZ"
        }
        val playerView = main.findViewById<JWPlayerView>(R.id.playerView)
        ProgramStart.await("the player ready") { "jwplayer: Ready" in logged }

        val control = playerView.getChildAt(1) as Button
        control.performClick()
        ProgramStart.await("play") { "jwplayer: Play" in logged }
        control.performClick()
        ProgramStart.await("pause") { "jwplayer: Pause" in logged }
        assertEquals(listOf("jwplayer: Play", "jwplayer: Pause"), logged.filter { it == "jwplayer: Play" || it == "jwplayer: Pause" })
        assert(main.supportFragmentManager.findFragmentById(R.id.frMainNavHost)!!.childFragmentManager.primaryNavigationFragment is JwPlayerFragment)
    }
}
