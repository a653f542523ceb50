/*
 * Gives typed access to the saved articles screen's views: the list, a progress bar, and an
 * empty-state card with a title, subtitle, text and get-started button. bind looks up each view by
 * id under the given root and passes them all to the private constructor, so every lookup happens
 * once, at bind time.
 */
package com.jaltevio.savedarticles.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.jaltevio.savedarticles.R

/** View binding of fragment_saved_articles.xml, as the Android plugin would generate it. */
class FragmentSavedArticlesBinding private constructor(
    private val rootView: FrameLayout,
    val rvSavedArticles: RecyclerView,
    val pbSavedArticles: ProgressBar,
    val mcvSavedArticlesEmpty: MaterialCardView,
    val tvSavedArticlesEmptyTitle: TextView,
    val tvSavedArticlesEmptySubtitle: TextView,
    val tvSavedArticlesEmptyText: TextView,
    val btnSavedArticlesGetStarted: MaterialButton,
) : ViewBinding {
    /**
     * Narrows ViewBinding's root type to the layout's FrameLayout.
     */
    override fun getRoot(): FrameLayout = rootView

    companion object {
        /**
         * JvmStatic lets Java call bind on the class itself. The view passed in must be a
         * FrameLayout, or the cast throws ClassCastException.
         */
        @JvmStatic
        fun bind(view: View): FragmentSavedArticlesBinding = FragmentSavedArticlesBinding(
            view as FrameLayout,
            view.findViewById(R.id.rvSavedArticles),
            view.findViewById(R.id.pbSavedArticles),
            view.findViewById(R.id.mcvSavedArticlesEmpty),
            view.findViewById(R.id.tvSavedArticlesEmptyTitle),
            view.findViewById(R.id.tvSavedArticlesEmptySubtitle),
            view.findViewById(R.id.tvSavedArticlesEmptyText),
            view.findViewById(R.id.btnSavedArticlesGetStarted),
        )
    }
}
