package com.jaltevio.mynews.databinding

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.jaltevio.mynews.R
import com.jaltevio.sharedui.view.GeneralErrorView

/** View binding of fragment_mynews.xml, as the Android plugin would generate it. */
class FragmentMynewsBinding private constructor(
    private val rootView: LinearLayout,
    val layoutMyNewsChips: LayoutMyNewsChipsBinding,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View) = FragmentMynewsBinding(view as LinearLayout, LayoutMyNewsChipsBinding(view.findViewById(R.id.layoutMyNewsChips)))
    }
}

/** The chips row of fragment_mynews.xml (its included layout's binding). */
class LayoutMyNewsChipsBinding(private val rootView: LinearLayout) : ViewBinding {
    val rvMyNewsChips: RecyclerView = rootView.findViewById(R.id.rvMyNewsChips)
    val actionButton: Button = rootView.findViewById(R.id.actionButton)

    override fun getRoot(): LinearLayout = rootView
}

/** View binding of fragment_latest_news.xml, as the Android plugin would generate it. */
class FragmentLatestNewsBinding private constructor(private val rootView: FrameLayout) : ViewBinding {
    val teaserList: RecyclerView = rootView.findViewById(R.id.teaserList)
    val srlLatestNewsContent: SwipeRefreshLayout = rootView.findViewById(R.id.srlLatestNewsContent)
    val gevMyNews: GeneralErrorView = rootView.findViewById(R.id.gevMyNews)
    val latestNewsDefaultLayout = LatestNewsDefaultBinding(rootView.findViewById(R.id.latestNewsDefault))
    val latestNewsMigratedLayout = LatestNewsMigratedBinding(rootView.findViewById(R.id.latestNewsMigrated))
    val latestNewsNoContentLayout = LatestNewsNoContentBinding(rootView.findViewById(R.id.latestNewsNoContent))

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View) = FragmentLatestNewsBinding(view as FrameLayout)
    }
}

/** The latest news' default state (the subscription offer) in fragment_latest_news.xml. */
class LatestNewsDefaultBinding(val latestNewsDefault: LinearLayout) {
    val startSubscriptionButton: Button = latestNewsDefault.findViewById(R.id.startSubscriptionButton)
}

/** The latest news' state for a migrated reader (sign in again) in fragment_latest_news.xml. */
class LatestNewsMigratedBinding(val latestNewsMigrated: LinearLayout) {
    val staySignedInButton: Button = latestNewsMigrated.findViewById(R.id.staySignedInButton)
    val migratedSignInButton: Button = latestNewsMigrated.findViewById(R.id.migratedSignInButton)
}

/** The latest news' no-content state (no topics followed) in fragment_latest_news.xml. */
class LatestNewsNoContentBinding(val latestNewsNoContent: LinearLayout) {
    val grayMediumButton: Button = latestNewsNoContent.findViewById(R.id.grayMediumButton)
}
