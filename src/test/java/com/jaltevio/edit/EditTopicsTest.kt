/*
 * Drives topic editing through MainActivity's own views under Robolectric, against routes that
 * ProgramStart serves, with the app configuration rewritten so that the premium tab is off. Each
 * test installs the providers and registers the edited configuration route before the server
 * starts, then points ArticleUrlBuilder at the served base URL and opens the edit tab. The first
 * test checks each add, drag and delete twice: in the manage list's visible rows and in the topic
 * repository's followed topics. The second checks that a topic page's add/remove menu item leads
 * to the sign-in destination when nobody is signed in. Every wait goes through ProgramStart.await
 * or awaitText.
 */
package com.jaltevio.edit

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.jaltevio.edit.ui.manage.ManageTopicsFragment
import com.jaltevio.edit.ui.root.EditRootFragment
import com.jaltevio.main.ui.main.MainActivity
import com.jaltevio.myaccount.mainActivity
import com.jaltevio.topic.ui.single.SingleTopicFragment
import com.solrodor.news.ProgramStart
import com.solrodor.news.initializer.DependencyGraph
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StubServer
import urlbuilder.ArticleUrlBuilder

/**
 * Editing topics from MainActivity's bottom navigation, against the content stand-in: two of the offered topics are
 * added (each opens its page), moved by their drag handle in manage and one removed; the followed topics that the home
 * feed reads follow.
 */
@RunWith(RobolectricTestRunner::class)
class EditTopicsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own ProgramStart, and
     * tearDown stops it afterwards.
     */
    private val host = ProgramStart()

    @After
    fun tearDown() = host.stop()

    /** The content stand-in with the premium tab off: the bottom navigation then offers the edit tab. */
    private fun serveWithoutPremium() {
        // Registered before host.serve, so even the first request gets the edited configuration.
        // {host} is replaced with the requesting host, so the configuration's links point back at
        // this server. The second replace matches only that exact spacing of the premium flag; any
        // other spelling is served unchanged.
        host.content.route("/v2/app-config") { request ->
            StubServer.Response.json(
                StubServer.data("content/app-config.json").replace("{host}", StubServer.host(request))
                    .replace("\"premiumTab\": {\"isEnabled\": true}", "\"premiumTab\": {\"isEnabled\": false}"),
            )
        }
        // Port 0 lets the system pick a free port, which is why the base URL is read back from
        // host.content.baseUrl() afterwards.
        host.serve(0)
    }

    /**
     * Returns only the rows attached as children, in child-index order; rows scrolled out of view
     * are not children and are left out. Two bound rows give, for example, ["News", "Sport"].
     */
    private fun titles(list: RecyclerView) = (0 until list.childCount).map {
        list.getChildAt(it).findViewById<android.widget.TextView>(R.id.tvManageTopicTitle).text.toString()
    }

    /**
     * The event's down time and event time are both set to now. Idling the main looper after each
     * event lets the work that event posted finish before the next event is sent.
     */
    private fun touch(list: RecyclerView, action: Int, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun topicsAreAddedMovedAndRemovedAndTheFollowedTopicsFollow() {
        // Order matters here: providers, then the edited route and server, then the base URL, and
        // only then the graph and the configuration load that depend on them.
        ProgramStart.installProviders()
        serveWithoutPremium()
        ArticleUrlBuilder.setBaseUrl(host.content.baseUrl())
        val graph = DependencyGraph.init(RuntimeEnvironment.getApplication())
        runBlocking { graph.appConfigDataSource.load() }
        val main = ProgramStart.start(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)) as MainActivity

        // The edit tab is there because the served configuration has the premium tab off.
        main.findViewById<View>(R.id.editFlow).performClick()
        val mainHost = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment
        // Each pass adds one topic, waits for its snackbar and its page, pops back and reopens the
        // add tab, so the next pass sees only the topics not yet followed. The page check compares
        // the topicKey argument with the lower-cased title, so "News" must open "news".
        for (topic in listOf("News", "Sport")) {
            ProgramStart.awaitText(main, topic)
            ProgramStart.findText(main.window.decorView, topic).performClick()
            // The snackbar times out on the test clock, which runs on while the list waits for the database.
            ProgramStart.awaitText(main, main.getString(R.string.snackbar_topic_added))
            // The added topic's page opens.
            ProgramStart.await("$topic's page") {
                (mainHost.childFragmentManager.primaryNavigationFragment as? SingleTopicFragment)?.arguments?.getString("topicKey") == topic.lowercase()
            }
            mainHost.navController.popBackStack()
            // The edit screen opens on the followed topics now: its add tab lists the others.
            ProgramStart.await("the edit screen") { (mainHost.childFragmentManager.primaryNavigationFragment as? EditRootFragment)?.view != null }
            main.findViewById<View>(R.id.btnEditRootAddTopics).performClick()
            // The title gone from the whole window means the topic is no longer offered, so it now
            // counts as followed.
            ProgramStart.await("$topic followed") { ProgramStart.findText(main.window.decorView, topic) == null }
        }

        main.findViewById<View>(R.id.btnEditRootManageTopics).performClick()
        // The manage screen is two navigation hosts deep: the main host's current fragment holds
        // its own NavHostFragment in fcvEditRoot, and that host's current fragment is the manage
        // screen.
        val nested = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost)!!.childFragmentManager
            .primaryNavigationFragment!!.childFragmentManager.findFragmentById(R.id.fcvEditRoot) as NavHostFragment
        ProgramStart.await("manage topics") { nested.childFragmentManager.primaryNavigationFragment is ManageTopicsFragment }
        val list = nested.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<RecyclerView>(R.id.rvManageTopics)
        // The rows must be in the order the topics were added.
        ProgramStart.await("the followed topics") { titles(list) == listOf("News", "Sport") }

        val row = list.getChildAt(0)
        val handle = row.findViewById<View>(R.id.ivManageTopicDrag)
        // handle.left is measured inside the row, so x is a list coordinate only when the row
        // starts at the list's left edge.
        val x = handle.left + handle.width / 2f
        val y = row.top + row.height / 2f
        // Worked example: rows 100 px high with the first row at top 0. The press is at y 50, the
        // moves go to 80 and then 180, and the release is at 180, which is inside the second row
        // (100 to 200) and past its middle at 150. The first row therefore drops below the second.
        touch(list, MotionEvent.ACTION_DOWN, x, y)
        touch(list, MotionEvent.ACTION_MOVE, x, y + row.height * 0.3f)
        touch(list, MotionEvent.ACTION_MOVE, x, y + row.height * 1.3f)
        touch(list, MotionEvent.ACTION_UP, x, y + row.height * 1.3f)
        // The new order must reach the repository, whose keys are lower case. The titles are
        // checked only after this, once the list has been rebound.
        ProgramStart.await("the moved topic") { graph.topicRepository.followedTopics().value.map { it.key } == listOf("sport", "news") }
        assertEquals(listOf("Sport", "News"), titles(list))

        // After the move the first row is Sport, so Sport is deleted and only News remains.
        list.getChildAt(0).findViewById<View>(R.id.btnManageTopicDelete).performClick()
        ProgramStart.awaitText(main, main.getString(R.string.snackbar_topic_removed))
        ProgramStart.await("the removed topic") { titles(list) == listOf("News") }
        assertEquals(listOf("news"), graph.topicRepository.followedTopics().value.map { it.key })
    }

    /** The add/remove of a topic's page (opened from the offered topics) asks for the sign-in sheet where nobody is signed in. */
    @Test
    fun aTopicPagesFollowAsksForTheSignInSheetWhereNobodyIsSignedIn() {
        ProgramStart.installProviders()
        serveWithoutPremium()
        ArticleUrlBuilder.setBaseUrl(host.content.baseUrl())
        // mainActivity() goes through the splash and onboarding as a real start does, and no
        // sign-in happens first.
        val main = mainActivity()
        main.findViewById<View>(R.id.editFlow).performClick()
        ProgramStart.awaitText(main, "News")
        ProgramStart.findText(main.window.decorView, "News").performClick()
        val mainHost = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment
        ProgramStart.await("the topic's page") { (mainHost.childFragmentManager.primaryNavigationFragment as? SingleTopicFragment)?.view != null }

        // Robolectric's shadow activity selects the options-menu item by its id, as a tap on it
        // would.
        shadowOf(main).clickMenuItem(R.id.action_add_remove_topic)
        ProgramStart.await("the sign-in sheet") { mainHost.navController.currentDestination?.id == R.id.authContainerFragment }
    }
}
