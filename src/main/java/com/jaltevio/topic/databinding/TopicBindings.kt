// View bindings of the topic screens' layouts, written as the Android plugin generates them.
package com.jaltevio.topic.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.AppBarLayout
import com.jaltevio.sharedui.view.GeneralErrorView
import com.jaltevio.topic.R
import com.jaltevio.topic.view.CustomSwipeRefreshLayout
import com.jaltevio.topic.view.MultipleSelectionSpinner

/**
 * Binding of the home feed's layout, whose root must be a CoordinatorLayout. Its views are looked
 * up once at construction, and the app bar gets a nested binding of its own.
 */
class FragmentHomeFeedBinding private constructor(private val rootView: CoordinatorLayout) : ViewBinding {
    /**
     * The app bar's views are looked up within the layoutHomeFeedAppBar view only, not across the
     * whole layout.
     */
    val layoutHomeFeedAppBar = ViewHomeFeedAppBarBinding.bind(rootView.findViewById(R.id.layoutHomeFeedAppBar))
    val srlHomeFeedFragment: CustomSwipeRefreshLayout = rootView.findViewById(R.id.srlHomeFeedFragment)
    val rvHomeFeed: RecyclerView = rootView.findViewById(R.id.rvHomeFeed)
    val nsvHomeFeedErrorView: NestedScrollView = rootView.findViewById(R.id.nsvHomeFeedErrorView)
    val errorViewHomeFeed: GeneralErrorView = rootView.findViewById(R.id.errorViewHomeFeed)

    override fun getRoot(): CoordinatorLayout = rootView

    companion object {
        /**
         * The cast throws a ClassCastException when the given view is not a CoordinatorLayout, so
         * bind must receive the layout's root view itself.
         */
        fun bind(view: View) = FragmentHomeFeedBinding(view as CoordinatorLayout)
    }
}

/**
 * Binding of the home feed's app bar, rooted at the AppBarLayout; its spinner, logo, title and
 * arrow are all found inside that bar.
 */
class ViewHomeFeedAppBarBinding private constructor(private val rootView: AppBarLayout) : ViewBinding {
    /**
     * This is the root itself rather than a lookup, so it and getRoot return the same view.
     */
    val appbarHomeFeed: AppBarLayout = rootView
    val toolbarHomeFeed: Toolbar = rootView.findViewById(R.id.toolbarHomeFeed)
    val ivHomeFeedLogo: ImageView = rootView.findViewById(R.id.ivHomeFeedLogo)
    val tvHomeFeedTitle: TextView = rootView.findViewById(R.id.tvHomeFeedTitle)
    val cvHomeFeedSpinner: CardView = rootView.findViewById(R.id.cvHomeFeedSpinner)
    val spinnerHomeFeed: MultipleSelectionSpinner = rootView.findViewById(R.id.spinnerHomeFeed)
    val ivHomeFeedSpinnerArrow: ImageView = rootView.findViewById(R.id.ivHomeFeedSpinnerArrow)

    override fun getRoot(): AppBarLayout = rootView

    companion object {
        /**
         * The same cast rule holds here: the view passed in must be the AppBarLayout.
         */
        fun bind(view: View) = ViewHomeFeedAppBarBinding(view as AppBarLayout)
    }
}
