/*
 * Opens article "1002" with openArticle and then calls its ArticleWrapperFragment directly instead
 * of tapping inside the page. openEmbed with a GalleryContent shows the gallery list, and
 * showImage shows the single-photo screen. Each step is checked through the NavHostFragment's
 * primary fragment, and the photo pager through the next started activity's intent. Rows are
 * identified by contentDescription and the photo by its description view.
 */
package com.jaltevio.gallery

import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.jaltevio.article.openArticle
import com.jaltevio.article.ui.wrapper.ArticleWrapperFragment
import com.jaltevio.domain.model.content.GalleryContent
import com.jaltevio.domain.model.content.ImageContent
import com.jaltevio.gallery.detail.PhotoGallerySinglePhotoFragment
import com.jaltevio.gallery.list.PhotoGalleryFragment
import com.solrodor.news.ProgramStart
import com.solrodor.news.ui.gallery.detail.PhotoDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Galleries and images, opened from an article as its page's taps open them (the pager's openEmbed and showImage):
 * a gallery lists its images, a tapped one opens the photo pager on it (the program's PhotoDetailActivity); an image
 * opens full screen with its caption, and its back button returns to the article.
 */
@RunWith(RobolectricTestRunner::class)
class PhotoGalleryTest {
    private val host = ProgramStart()

    @After
    fun tearDown() = host.stop()

    @Test
    fun anArticlesGalleryOpensThePhotoPagerAndAnImageShowsFullScreen() {
        // The wrapper's parent is the NavHostFragment, and every later navigation and check in the
        // test goes through its back stack.
        val wrapper = openArticle(host, "1002")
        val main = wrapper.requireActivity()
        val navHost = wrapper.parentFragment as NavHostFragment
        // The image URLs are under the served base URL. The second argument is the text that the
        // gallery row takes as its contentDescription and the photo screen shows as its
        // description.
        val images = listOf(
            ImageContent(host.content.baseUrl() + "images/articles/1002-1.jpg", "Kick-off in the rain", "Sports desk"),
            ImageContent(host.content.baseUrl() + "images/articles/1002-2.jpg", "The winning try", "Sports desk"),
        )

        wrapper.openEmbed(GalleryContent("Match in pictures", images))
        ProgramStart.await("the gallery") { navHost.childFragmentManager.primaryNavigationFragment is PhotoGalleryFragment }
        val list = main.findViewById<RecyclerView>(R.id.recycler)
        // Two images in the gallery give exactly two rows.
        ProgramStart.await("the gallery's images") { list.childCount == 2 }
        assertEquals("The winning try", list.getChildAt(1).contentDescription)
        list.getChildAt(1).performClick()
        // Robolectric records a started activity instead of running it, so the intent from the
        // tapped row is fetched and started here.
        val pager = ProgramStart.start(ProgramStart.awaitNextStarted())
        assertEquals(PhotoDetailActivity::class.java, pager.javaClass)
        // "Photo 2 of 2" is the tapped row's 1-based position (the second row) over the gallery's
        // 2 images.
        ProgramStart.awaitText(pager, "Photo 2 of 2")

        // Popping the gallery returns to the article, where showImage is then called on the
        // wrapper now in front.
        navHost.navController.popBackStack()
        ProgramStart.await("the article") { navHost.childFragmentManager.primaryNavigationFragment is ArticleWrapperFragment }
        (navHost.childFragmentManager.primaryNavigationFragment as ArticleWrapperFragment).showImage(images[1])
        ProgramStart.await("the photo") { navHost.childFragmentManager.primaryNavigationFragment is PhotoGallerySinglePhotoFragment }
        assertEquals("The winning try", main.findViewById<TextView>(R.id.tvPhotoDescription).text.toString())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tvPhotoDescription).visibility)

        main.findViewById<View>(R.id.backButton).performClick()
        ProgramStart.await("the article again") { navHost.childFragmentManager.primaryNavigationFragment is ArticleWrapperFragment }
    }
}
