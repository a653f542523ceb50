package com.jaltevio.video

import android.content.Intent
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import com.jaltevio.domain.model.content.VideoContent
import com.jaltevio.main.ui.main.MainActivity
import com.jaltevio.video.youtube.YoutubeFragment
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
 * An article's YouTube video: MainActivity's navigation opens the YouTube screen with the video block (the
 * destination and arguments the code uses); its store sets the player up and loads the video, and the player
 * stand-in's reports (loaded, started) come back to the store.
 */
@RunWith(RobolectricTestRunner::class)
class YoutubeVideoTest {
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

    @Test
    fun theVideoPlaysAndThePlayersEventsReachTheStore() {
        host.serve(0)
        ArticleUrlBuilder.setBaseUrl(host.content.baseUrl())
        Timber.plant(tree)
        val main = ProgramStart.start(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)) as MainActivity
        val navHost = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment

        navHost.navController.navigate(R.id.videoFlow, bundleOf("content" to VideoContent("M7lc1UVf-VE")))
        ProgramStart.await("the YouTube screen") { navHost.childFragmentManager.primaryNavigationFragment is YoutubeFragment }
        ProgramStart.await("the video in the player") {
            (main.findViewById<android.view.ViewGroup>(R.id.youtube_player_view_container)?.getChildAt(0) as? TextView)?.text == "M7lc1UVf-VE"
        }
        ProgramStart.await("the player's reports") { "youtube: Started" in logged }
        assertEquals(listOf("youtube: Loaded", "youtube: Started"), logged.filter { it == "youtube: Loaded" || it == "youtube: Started" })
    }
}
