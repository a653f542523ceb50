package com.jaltevio.article

import android.content.Intent
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.jaltevio.article.ui.wrapper.ArticleWrapperFragment
import com.jaltevio.main.ui.main.MainActivity
import com.solrodor.news.ProgramStart
import com.solrodor.news.initializer.DependencyGraph
import flow.FlowDestinations
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import urlbuilder.ArticleUrlBuilder
import java.net.ServerSocket

/**
 * The newer article pager, opened as the screens open it (FlowDestinations.ArticleDetail from the main activity):
 * the article's blocks render from the content stand-in; with the meter at its last free article the paywall
 * warns, and the next page, past the metered limit, shows the locked block instead of the body.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class ArticlePagerTest {
    private val host = ProgramStart()

    @After
    fun tearDown() = host.stop()

    @Test
    fun articlesPageAndTheMeteredLimitLocksTheNextOne() {
        val port = ServerSocket(0).use { it.localPort }
        ProgramStart.installProviders()
        ArticleUrlBuilder.setBaseUrl("http://127.0.0.1:$port/")
        host.serve(port)
        val graph = DependencyGraph.init(RuntimeEnvironment.getApplication())
        runBlocking { graph.appConfigDataSource.load() }
        repeat(4) { graph.paywallRepository.read("read-before-$it") }

        val main = ProgramStart.start(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)) as MainActivity
        main.navigateToFlow(FlowDestinations.ArticleDetail("1001", false, articleIds = listOf("1001", "1002", "1003")))
        ProgramStart.awaitText(main, "New footbridge opens across Cardiff Bay")
        ProgramStart.awaitText(main, "A new footbridge across Cardiff Bay opened to the public on Wednesday morning.")

        val navHost = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment
        val wrapper = navHost.childFragmentManager.primaryNavigationFragment as ArticleWrapperFragment
        val page = wrapper.childFragmentManager.findFragmentByTag("f0")!!
        page.requireView().findViewById<RecyclerView>(R.id.article_content_recycle_view).scrollBy(0, 10_000)
        ProgramStart.awaitText(main, "You have 0 free articles left this month")

        wrapper.requireView().findViewById<ViewPager2>(R.id.vpArticleDetail).currentItem = 1
        ProgramStart.awaitText(main, main.getString(R.string.article_locked_title))
        val next = wrapper.childFragmentManager.findFragmentByTag("f1")!!.requireView()
        assertTrue(ProgramStart.findText(next, main.getString(R.string.article_locked_text)) != null)
        assertNull(ProgramStart.findText(next, "The home side left it late on a wet evening, scoring in the last minute of the match."))
    }
}
