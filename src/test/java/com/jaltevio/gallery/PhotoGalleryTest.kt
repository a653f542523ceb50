package com.jaltevio.gallery

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.jaltevio.domain.model.content.ImageContent
import com.jaltevio.gallery.detail.PhotoGallerySinglePhotoFragment
import com.jaltevio.gallery.list.PhotoGalleryFragment
import com.jaltevio.main.ui.main.MainActivity
import com.solrodor.news.ProgramStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import urlbuilder.ArticleUrlBuilder

/**
 * Galleries: MainActivity's navigation opens an article's gallery with its images (the destination and arguments the
 * gallery takes), which lists them; a single photo opens full screen with its caption, and its back button returns.
 */
@RunWith(RobolectricTestRunner::class)
class PhotoGalleryTest {
    private val host = ProgramStart()

    @After
    fun tearDown() = host.stop()

    @Test
    fun aGalleryListsItsImagesAndASinglePhotoShowsWithItsCaption() {
        host.serve(0)
        ArticleUrlBuilder.setBaseUrl(host.content.baseUrl())
        val main = ProgramStart.start(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)) as MainActivity
        val images = arrayOf(
            ImageContent(host.content.baseUrl() + "images/articles/1001.png", "The new bridge at dusk", "Staff photographer"),
            ImageContent(host.content.baseUrl() + "images/articles/1002.png", "The winning try", "Sports desk"),
        )
        val navHost = main.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment

        navHost.navController.navigate(R.id.galleryFlow, bundleOf("images" to images, "position" to 0))
        ProgramStart.await("the gallery") { navHost.childFragmentManager.primaryNavigationFragment is PhotoGalleryFragment }
        val list = main.findViewById<RecyclerView>(R.id.recycler)
        ProgramStart.await("the gallery's images") { list.childCount == 2 }
        assertEquals("The winning try", list.getChildAt(1).contentDescription)

        navHost.navController.navigate(R.id.photoGallerySinglePhotoFragment, bundleOf("content" to images[1]))
        ProgramStart.await("the single photo") { navHost.childFragmentManager.primaryNavigationFragment is PhotoGallerySinglePhotoFragment }
        assertEquals("The winning try", main.findViewById<TextView>(R.id.tvPhotoDescription).text.toString())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tvPhotoDescription).visibility)

        main.findViewById<View>(R.id.backButton).performClick()
        ProgramStart.await("the gallery again") { navHost.childFragmentManager.primaryNavigationFragment is PhotoGalleryFragment }
    }
}
