/*
 * Typed holders for the views of three layouts. Each bind casts the inflated root to its layout's
 * root type and looks up every child by id once, so screens read the views as fields. getRoot
 * hands back that root, as ViewBinding requires.
 */
package com.jaltevio.article.databinding

import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jaltevio.article.R
import com.jaltevio.article.view.meteredpaywall.MeteredPaywallView
import com.jaltevio.sharedui.view.GeneralErrorView

/** View binding of fragment_article_wrapper.xml, as the Android plugin would generate it. */
class FragmentArticleWrapperBinding private constructor(
    private val rootView: CoordinatorLayout,
    val coolArticleDetail: CoordinatorLayout,
    val tbArticleDetail: Toolbar,
    val clArticleIndex: FrameLayout,
    val ivArticleIndex: ImageView,
    val tvArticleIndex: TextView,
    val flArticleDetailAd: FrameLayout,
    val vpArticleDetail: ViewPager2,
    val flArticleDetailSingle: FrameLayout,
    val pbArticleDetail: ProgressBar,
    val gevArticlesUnavailable: GeneralErrorView,
    val mpvPaywall: MeteredPaywallView,
    val fabArticleDetail: FloatingActionButton,
) : ViewBinding {
    /**
     * Narrows ViewBinding's View return to CoordinatorLayout, so callers get the coordinator
     * without a cast.
     */
    override fun getRoot(): CoordinatorLayout = rootView

    companion object {
        /**
         * The root is passed twice: as the private rootView that getRoot returns and as
         * coolArticleDetail, so the coordinator is both the root and a named view. A root of any
         * other type makes the cast throw.
         */
        @JvmStatic
        fun bind(view: View) = FragmentArticleWrapperBinding(
            view as CoordinatorLayout, view,
            view.findViewById(R.id.tbArticleDetail), view.findViewById(R.id.clArticleIndex),
            view.findViewById(R.id.ivArticleIndex), view.findViewById(R.id.tvArticleIndex),
            view.findViewById(R.id.flArticleDetailAd), view.findViewById(R.id.vpArticleDetail),
            view.findViewById(R.id.flArticleDetailSingle), view.findViewById(R.id.pbArticleDetail),
            view.findViewById(R.id.gevArticlesUnavailable), view.findViewById(R.id.mpvPaywall),
            view.findViewById(R.id.fabArticleDetail),
        )
    }
}

/** View binding of fragment_article_detail.xml (the layout the program's article screen uses too: its root and list). */
class FragmentArticleDetailBinding private constructor(
    val flArticleDetailRoot: FrameLayout,
    val rvArticleDetail: RecyclerView,
) : ViewBinding {
    override fun getRoot(): FrameLayout = flArticleDetailRoot

    companion object {
        /**
         * The root FrameLayout is also the public flArticleDetailRoot field. The list is looked up
         * under article_content_recycle_view, an id that differs from the field's name.
         */
        @JvmStatic
        fun bind(view: View) = FragmentArticleDetailBinding(view as FrameLayout, view.findViewById(R.id.article_content_recycle_view))
    }
}

/** View binding of fragment_comments.xml. */
class FragmentCommentsBinding private constructor(
    private val rootView: FrameLayout,
    val wvComments: WebView,
    val commentsLoading: ProgressBar,
    val gevComments: GeneralErrorView,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        /**
         * The root is cast to FrameLayout, and the web view, the loading bar and the error view
         * are looked up by their ids.
         */
        @JvmStatic
        fun bind(view: View) = FragmentCommentsBinding(
            view as FrameLayout, view.findViewById(R.id.wvComments), view.findViewById(R.id.commentsLoading), view.findViewById(R.id.gevComments),
        )
    }
}
