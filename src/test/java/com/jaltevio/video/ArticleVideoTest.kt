package com.jaltevio.video

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.jaltevio.article.openArticle
import com.jaltevio.article.ui.wrapper.ArticleWrapperFragment
import com.jaltevio.domain.model.content.VideoContent
import com.jaltevio.video.jwplayer.JwPlayerFragment
import com.jaltevio.video.youtube.YoutubeFragment
import com.jwplayer.pub.view.JWPlayerView
import com.solrodor.news.ProgramStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import timber.log.Timber
import java.util.concurrent.CopyOnWriteArrayList

/**
 * An article's video, opened as the article's page opens it (the pager's openEmbed, openArticleContent): a YouTube
 * video on the YouTube screen, whose store sets the player up and loads the video, the player stand-in's reports
 * (loaded, started) coming back to the store; a JW Player video, tapped in its article, on the JW Player screen, which
 * sets its player stand-in up with the video's playlist, and play and pause, as the stand-in reports them when its
 * control is used, reach the screen and its store.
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

    /** The article open in MainActivity, with the log read. */
    private fun openTheArticle(articleId: String = "1002"): ArticleWrapperFragment = openArticle(host, articleId).also { Timber.plant(tree) }

    @Test
    fun theYoutubeVideoPlaysAndThePlayersEventsReachTheStore() {
        val wrapper = openTheArticle()
        val main = wrapper.requireActivity()
        val navHost = wrapper.parentFragment as NavHostFragment

        wrapper.openEmbed(VideoContent("M7lc1UVf-VE"))
        ProgramStart.await("the YouTube screen") { navHost.childFragmentManager.primaryNavigationFragment is YoutubeFragment }
        ProgramStart.await("the video in the player") {
            (main.findViewById<android.view.ViewGroup>(R.id.youtube_player_view_container)?.getChildAt(0) as? TextView)?.text == "M7lc1UVf-VE"
        }
        ProgramStart.await("the player's reports") { "youtube: Started" in logged }
        assertEquals(listOf("youtube: Loaded", "youtube: Started"), logged.filter { it == "youtube: Loaded" || it == "youtube: Started" })
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    fun theJwPlayerIsSetUpWithTheVideoAndPlayAndPauseReachTheScreen() {
        val wrapper = openTheArticle("1004")
        val main = wrapper.requireActivity()
        val navHost = wrapper.parentFragment as NavHostFragment

        // The article's JW Player video block, tapped.
        val page = wrapper.childFragmentManager.findFragmentByTag("f0")!!.requireView()
        ProgramStart.await("the video block") { ProgramStart.findText(page, "The lights go on") != null }
        val row = ProgramStart.findText(page, "The lights go on")!!.parent as View
        ProgramStart.findText(row, main.getString(R.string.article_content_cover_video_tooltip))!!.performClick()
        ProgramStart.await("the JW Player screen") { navHost.navController.currentDestination?.id == R.id.jwPlayerFragment }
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
        assert(navHost.childFragmentManager.primaryNavigationFragment is JwPlayerFragment)
    }
}
