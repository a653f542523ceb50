/*
 * Looks up the fragment's initial-state view anew on each call; the cast fails if the fragment has
 * no view or no such child.
 */
package com.jaltevio.search.ui

import android.view.View
import app.resources.ViewIds

internal class InitialStateViewProvider(private val fragment: SearchFragment) : () -> View {
    override fun invoke(): View = 
        fragment.view?.findViewById<View>(ViewIds.fragment_search_initial_state_view) as View
}
