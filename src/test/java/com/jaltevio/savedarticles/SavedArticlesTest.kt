package com.jaltevio.savedarticles

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.webkit.WebView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.jaltevio.article.ui.comments.VfCommentsFragment
import com.jaltevio.article.ui.detail.ArticleDetailFragment
import com.jaltevio.article.ui.wrapper.ArticleWrapperFragment
import com.jaltevio.main.ui.main.MainActivity
import com.solrodor.news.ProgramStart
import com.solrodor.news.bookmarks.data.BookmarksDatabase
import com.solrodor.news.bookmarks.data.db.entity.BookmarkEntity
import com.solrodor.news.initializer.DependencyGraph
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import urlbuilder.ArticleUrlBuilder

/**
 * The saved articles in MainActivity, against the content stand-in: a signed-in reader's two saved articles (the
 * program's Room bookmarks, as the article screen's save leaves them) are listed; a swipe removes one. My News's
 * nested navigation host, which opens the saved articles' graph from its Saved chip, is feed's: a host of the same
 * graph in MainActivity stands in for it. A long press opens an article's comments.
 */
@RunWith(RobolectricTestRunner::class)
class SavedArticlesTest {
    private val host = ProgramStart()

    @After
    fun tearDown() = host.stop()

    private fun touch(list: RecyclerView, action: Int, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Room refuses the main thread. */
    private fun <T> offMain(block: () -> T): T {
        var result: Result<T>? = null
        Thread { result = runCatching(block) }.apply { start() }.join()
        return result!!.getOrThrow()
    }

    private lateinit var userId: String
    private val bookmarks by lazy { BookmarksDatabase.getOrCreate(RuntimeEnvironment.getApplication())!!.getBookmarksDao() }

    /** MainActivity with the saved articles over it, two of them saved by the signed-in reader: their list, shown. */
    private fun openSavedArticles(): Pair<MainActivity, RecyclerView> {
        ProgramStart.installProviders()
        host.serve(0)
        ArticleUrlBuilder.setBaseUrl(host.content.baseUrl())
        val app = RuntimeEnvironment.getApplication()
        val graph = DependencyGraph.init(app)
        runBlocking { graph.appConfigDataSource.load() }
        userId = graph.loginRepository.signIn(
            JsonParser.parseString(
                """{"access_token":"t","Profile":{"Uid":"reader","Email":[{"Value":"reader@example.org"}],"EmailVerified":true}}""",
            ).asJsonObject,
        ).uid
        offMain { bookmarks.insert(listOf(BookmarkEntity("1001", userId), BookmarkEntity("1002", userId))) }

        val main = ProgramStart.start(Intent(app, MainActivity::class.java)) as MainActivity
        val saved = NavHostFragment.create(R.xml.saved_articles_flow)
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, saved).commitNow()
        // the home feed behind shows the same articles: the saved list is read on its own
        ProgramStart.await("the saved articles") {
            saved.childFragmentManager.primaryNavigationFragment?.view?.findViewById<RecyclerView>(R.id.rvSavedArticles)?.childCount == 2
        }
        return main to saved.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById(R.id.rvSavedArticles)
    }

    @Test
    fun savedArticlesAreListedAndASwipeRemovesOne() {
        val (main, list) = openSavedArticles()
        assertNotNull(ProgramStart.findText(list, "New footbridge opens across Cardiff Bay"))
        assertNotNull(ProgramStart.findText(list, "Late try seals home win in the rain"))
        val row = list.getChildAt(0)
        val y = row.top + row.height / 2f
        touch(list, MotionEvent.ACTION_DOWN, 20f, y)
        for (x in listOf(60f, 120f, list.width * 0.9f)) touch(list, MotionEvent.ACTION_MOVE, x, y)
        touch(list, MotionEvent.ACTION_UP, list.width * 0.9f, y)

        ProgramStart.awaitText(main, "Article removed")
        ProgramStart.await("the removed article gone") {
            ProgramStart.findText(list, "New footbridge opens across Cardiff Bay") == null
        }
        assertNotNull(ProgramStart.findText(list, "Late try seals home win in the rain"))
        assertEquals(listOf("1002"), offMain { bookmarks.getByUserId(userId).blockingGet()!!.map { it.articleId } })
    }

    /** A saved article opened from the list (the first-commit call: ArticleDetail with isSavedArticle) shows the article, not its comments. */
    @Test
    fun aSavedArticleOpensTheArticle() {
        val (main, list) = openSavedArticles()
        val navHost = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment
        list.getChildAt(0).performClick()
        ProgramStart.await("the article") { navHost.childFragmentManager.primaryNavigationFragment is ArticleWrapperFragment }
        val wrapper = navHost.childFragmentManager.primaryNavigationFragment as ArticleWrapperFragment
        ProgramStart.await("its page") { wrapper.childFragmentManager.fragments.any { it is ArticleDetailFragment && it.isResumed } }
        val page = wrapper.childFragmentManager.fragments.first { it is ArticleDetailFragment && it.isResumed }
        // A lead image loaded at full height can push the paragraph below the small test screen: the page scrolls on to it.
        ProgramStart.await("the article's first paragraph") {
            ProgramStart.text(main).contains("A new footbridge across Cardiff Bay opened to the public on Wednesday morning.") ||
                run { page.requireView().findViewById<RecyclerView>(R.id.article_content_recycle_view).scrollBy(0, 100); false }
        }
        assertEquals(R.id.articleWrapperFragment, navHost.navController.currentDestination!!.id)
    }

    /** A long press on a saved article that takes comments opens its comments page, in MainActivity's graph. */
    @Test
    fun aLongPressOpensTheArticlesComments() {
        val (main, list) = openSavedArticles()
        list.getChildAt(0).performLongClick()
        val navHost = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment
        ProgramStart.await("the comments") { navHost.childFragmentManager.primaryNavigationFragment is VfCommentsFragment }
        val page = navHost.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<WebView>(R.id.wvComments)
        ProgramStart.await("the comments page") { shadowOf(page).lastLoadedUrl?.contains("configSection=vf-comments") == true }
    }
}
