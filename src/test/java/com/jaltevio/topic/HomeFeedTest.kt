package com.jaltevio.topic

import android.content.Intent
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jaltevio.main.ui.main.MainActivity
import com.jaltevio.topic.ui.page.TopicFragment
import com.jaltevio.topic.ui.single.SingleTopicFragment
import com.solrodor.news.ProgramStart
import com.walesonline.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import urlbuilder.ArticleUrlBuilder

/**
 * The home feed (MainActivity's first destination) lists the teasers of the content stand-in's home topic under
 * its label; the label opens the topic's page, whose feed lists the topic's teasers and, pulled, loads them again.
 */
@RunWith(RobolectricTestRunner::class)
class HomeFeedTest {
    private val host = ProgramStart()

    @After
    fun tearDown() = host.stop()

    @Test
    fun homeFeedListsTheHomeTopicAndOpensItsPageWhoseFeedPullsToRefresh() {
        host.serve(0)
        ProgramStart.installProviders()
        ArticleUrlBuilder.setBaseUrl(host.content.baseUrl())
        val main = ProgramStart.start(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)) as MainActivity
        ProgramStart.awaitText(main, "New footbridge opens across Cardiff Bay")
        ProgramStart.awaitText(main, "Swansea market stalls to stay open later before Christmas")

        ProgramStart.findText(main.findViewById<RecyclerView>(R.id.rvHomeFeed), "Top Stories").performClick()
        val navHost = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment
        var topic: TopicFragment? = null
        ProgramStart.await("the topic page's feed") {
            val page = navHost.childFragmentManager.primaryNavigationFragment as? SingleTopicFragment
            topic = page?.childFragmentManager?.fragments?.filterIsInstance<TopicFragment>()?.firstOrNull()
            topic?.view?.let { ProgramStart.findText(it, "Late try seals home win in the rain") } != null
        }
        assertEquals(R.id.topicFlow, navHost.navController.currentDestination!!.id)

        val requests = { host.content.received().count { it.path == "/v2/topics/topStories" } }
        val before = requests()
        val refresh = topic!!.requireView().findViewById<SwipeRefreshLayout>(R.id.srlTopic)!!
        refresh.isRefreshing = true
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        ProgramStart.await("the refreshed feed") { !refresh.isRefreshing }
        assertTrue(requests() > before)
        assertTrue(ProgramStart.findText(topic!!.requireView(), "Late try seals home win in the rain")?.visibility == View.VISIBLE)
    }
}
