/*
 * Binds three developer screens' layouts to typed fields. Each bind casts the root to its layout
 * class, looks up every child by id from that root and wraps the toolbar in a ToolbarBinding. A
 * root of another class makes the cast throw ClassCastException. Bindings hold nothing beyond the
 * views, so bind can be called again for each newly inflated view.
 */
package com.jaltevio.myaccount.databinding

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jaltevio.myaccount.R
import com.jaltevio.myaccount.ui.devoptions.remoteconfig.RemoteConfigView

/** The developer screens' toolbar. */
class ToolbarBinding(val toolbar: Toolbar)

/** View binding of fragment_developer_options.xml, as the Android plugin would generate it. */
class FragmentDeveloperOptionsBinding private constructor(
    val fragmentDeveloperContentCoordinatorLayout: CoordinatorLayout,
    val toolbarContainer: ToolbarBinding,
    val remoteConfigsButton: Button,
    val dbHealthButton: Button,
    val shareChannelIdButton: Button,
    val addTestUrlButton: FloatingActionButton,
    val testUrlHistoryRecyclerView: RecyclerView,
) : ViewBinding {
    /**
     * The root is the same view as fragmentDeveloperContentCoordinatorLayout, the first
     * constructor argument.
     */
    override fun getRoot(): CoordinatorLayout = fragmentDeveloperContentCoordinatorLayout

    companion object {
        /**
         * JvmStatic lets Java call FragmentDeveloperOptionsBinding.bind(view) without going
         * through Companion.
         */
        @JvmStatic
        fun bind(view: View) = FragmentDeveloperOptionsBinding(
            view as CoordinatorLayout, ToolbarBinding(view.findViewById(R.id.toolbar)), view.findViewById(R.id.remoteConfigsButton),
            view.findViewById(R.id.dbHealthButton), view.findViewById(R.id.shareChannelIdButton), view.findViewById(R.id.addTestUrlButton),
            view.findViewById(R.id.testUrlHistoryRecyclerView),
        )
    }
}

/** View binding of fragment_remote_config.xml. */
class FragmentRemoteConfigBinding private constructor(
    private val rootView: LinearLayout,
    val toolbarLayout: ToolbarBinding,
    val remoteConfigView: RemoteConfigView,
) : ViewBinding {
    /**
     * rootView is private, so this getter is the only way to reach the root LinearLayout.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * The same cast rule as the other binds applies: the root must be a LinearLayout.
         */
        @JvmStatic
        fun bind(view: View) =
            FragmentRemoteConfigBinding(view as LinearLayout, ToolbarBinding(view.findViewById(R.id.toolbar)), view.findViewById(R.id.remoteConfigView))
    }
}

/** View binding of fragment_db_health.xml. */
class FragmentDbHealthBinding private constructor(
    private val rootView: LinearLayout,
    val toolbarInclude: ToolbarBinding,
    val cleanDb: Button,
    val refresh: Button,
    val share: Button,
    val list: RecyclerView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * The toolbar and the four children are all searched from the root, not from a nested
         * container.
         */
        @JvmStatic
        fun bind(view: View) = FragmentDbHealthBinding(
            view as LinearLayout, ToolbarBinding(view.findViewById(R.id.toolbar)), view.findViewById(R.id.cleanDb),
            view.findViewById(R.id.refresh), view.findViewById(R.id.share), view.findViewById(R.id.list),
        )
    }
}
