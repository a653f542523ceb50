package com.jaltevio.mynews

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.jaltevio.main.ui.main.MainActivity
import com.jaltevio.mynews.ui.latestnews.LatestNewsFragment
import com.jaltevio.mynews.ui.latestnews.LatestNewsStore
import com.jaltevio.mynews.ui.root.MyNewsFragment
import com.solrodor.news.ProgramStart
import com.solrodor.news.initializer.DependencyGraph
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import urlbuilder.ArticleUrlBuilder

/**
 * My News from MainActivity's bottom navigation, against the content stand-in: with no topic followed, the latest
 * news' no-content state; once Sport is followed, its chip and its latest news (the stand-in's v2/latest), and no
 * article of a topic not followed; its chip's page, and All's latest news again; a comment count handed on shows.
 */
@RunWith(RobolectricTestRunner::class)
class MyNewsTest {
    private val host = ProgramStart()

    @After
    fun tearDown() = host.stop()

    @Test
    fun myNewsShowsTheEmptyStateThenTheFollowedTopicAndItsLatestNews() {
        ProgramStart.installProviders()
        host.serve(0)
        ArticleUrlBuilder.setBaseUrl(host.content.baseUrl())
        val graph = DependencyGraph.init(RuntimeEnvironment.getApplication())
        runBlocking { graph.appConfigDataSource.load() }
        val main = ProgramStart.start(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)) as MainActivity

        main.findViewById<View>(R.id.myNewsFlow).performClick()
        var myNews: Fragment? = null
        ProgramStart.await("My News") {
            myNews = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost)!!.childFragmentManager.primaryNavigationFragment
            myNews is MyNewsFragment && myNews!!.view != null
        }
        ProgramStart.awaitText(main, main.getString(R.string.latest_news_no_content))

        val sport = runBlocking { graph.topicRepository.availableTopics() }.first { it.key == "sport" }
        graph.topicRepository.addTopic(sport)
        ProgramStart.await("the Sport chip") { ProgramStart.findText(myNews!!.requireView(), "Sport") != null }
        ProgramStart.await("its latest news") {
            ProgramStart.findText(myNews!!.requireView(), "Late try seals home win in the rain")?.isShown == true
        }
        assertNull(ProgramStart.findText(myNews!!.requireView(), "New footbridge opens across Cardiff Bay"))

        // Sport's chip shows its page; All shows the latest news again.
        ProgramStart.findText(myNews!!.requireView(), "Sport")!!.performClick()
        val chips = myNews!!.childFragmentManager.fragments.filterIsInstance<NavHostFragment>().first().navController
        ProgramStart.await("Sport's page") { chips.currentDestination?.id == R.id.mynewsTopicFragment }
        ProgramStart.findText(myNews!!.requireView(), main.getString(R.string.my_news_all))!!.performClick()
        ProgramStart.await("the latest news again") {
            ProgramStart.findText(latestNews(myNews!!).requireView(), "Late try seals home win in the rain")?.isShown == true
        }

        // A comment count that the store hands on (its payload) shows on its teaser.
        val latest = latestNews(myNews!!)
        latest.handleSideEffect(LatestNewsStore.LatestNewsSideEffect.UpdateCommentCount(0, 3))
        ProgramStart.await("the comment count") { ProgramStart.findText(latest.requireView(), "3 comments") != null }
    }

    private fun latestNews(fragment: Fragment): LatestNewsFragment = fragment as? LatestNewsFragment
        ?: fragment.childFragmentManager.fragments.firstNotNullOf { runCatching { latestNews(it) }.getOrNull() }
}
