// View bindings of the puzzle screens' layouts, written as the Android plugin generates them.
package com.jaltevio.puzzles.databinding

import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.jaltevio.puzzles.R
import com.jaltevio.sharedui.view.GeneralErrorView

/**
 * Holds the puzzles tab layout's views. Each view is looked up by id once, against the given root,
 * while bind constructs the object, and the private constructor leaves bind as the only way to
 * create one.
 */
class FragmentPuzzleTabBinding private constructor(private val rootView: View) : ViewBinding {
    val viewBackground: View = rootView.findViewById(R.id.viewBackground)
    val rvPuzzle: RecyclerView = rootView.findViewById(R.id.rvPuzzle)
    val gevPuzzle: GeneralErrorView = rootView.findViewById(R.id.gevPuzzle)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Does all the id lookups immediately, so later access to the properties does no further
         * searching.
         */
        fun bind(view: View) = FragmentPuzzleTabBinding(view)
    }
}

/**
 * Holds the single-puzzle page's views: a toolbar, a web view, an error view and a loading bar,
 * all looked up under the given root when bind runs.
 */
class FragmentArticlePuzzleBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * The toolbar is wrapped in ToolbarInclude, so callers reach it as toolbarInclude.toolbar.
     */
    val toolbarInclude = ToolbarInclude(rootView.findViewById(R.id.toolbar))
    val wvPuzzle: WebView = rootView.findViewById(R.id.wvPuzzle)
    val errorView: GeneralErrorView = rootView.findViewById(R.id.errorView)
    val pbLoading: ProgressBar = rootView.findViewById(R.id.pbLoading)

    override fun getRoot(): View = rootView

    class ToolbarInclude(val toolbar: Toolbar)

    companion object {
        fun bind(view: View) = FragmentArticlePuzzleBinding(view)
    }
}
