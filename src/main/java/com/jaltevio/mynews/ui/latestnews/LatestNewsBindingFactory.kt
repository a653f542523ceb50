/*
 * Exposes the generated binding's bind as a function from root view to binding.
 */
package com.jaltevio.mynews.ui.latestnews

import android.view.View
import com.jaltevio.mynews.databinding.FragmentLatestNewsBinding

internal object LatestNewsBindingFactory : (View) -> FragmentLatestNewsBinding by FragmentLatestNewsBinding::bind
