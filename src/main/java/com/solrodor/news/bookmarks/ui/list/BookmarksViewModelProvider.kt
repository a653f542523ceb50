/*
 * Supplies the bookmarks view model, scoped to the fragment and built by the app's view model
 * factory from the application context.
 */
package com.solrodor.news.bookmarks.ui.list

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import app.util.ViewModelFactoryProvider
import com.solrodor.news.utils.AppViewModelFactory

class BookmarksViewModelProvider(private val fragment: BookmarksFragment) : () -> BookmarksViewModel {
  override fun invoke(): BookmarksViewModel {
    val factoryProvider: ViewModelFactoryProvider<AppViewModelFactory, Context> = AppViewModelFactory
    // Throws NullPointerException if the fragment has no context, for example when it is detached.
    val context = fragment.context?.applicationContext!!
    val factory = factoryProvider.get(context) as ViewModelProvider.Factory

    // Scoped to the fragment, so repeated calls return the same instance while the fragment's
    // store lives.
    return ViewModelProviders
            .of(fragment, factory)
            .get(BookmarksViewModel::class.java)
  }
}
