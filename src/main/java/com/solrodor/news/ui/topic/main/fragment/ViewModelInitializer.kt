/*
 * Fetches, or creates on first use, the TopicsPagerViewModel scoped to the fragment's activity,
 * using the app factory built from the application context. Fragments in the same activity
 * therefore share one instance. It must run while the fragment is attached, because a null
 * activity or context throws at the !! checks.
 */
package com.solrodor.news.ui.topic.main.fragment

import androidx.lifecycle.ViewModelProvider.Factory
import androidx.lifecycle.ViewModelProviders
import com.solrodor.news.utils.AppViewModelFactory
import kotlin.jvm.internal.Lambda

internal class ViewModelInitializer(private val fragment: TopicsPagerFragment) :
    Lambda<TopicsPagerViewModel>(0), Function0<TopicsPagerViewModel> {
    override fun invoke(): TopicsPagerViewModel {
        val activity = fragment.activity!!
        val factory =
            AppViewModelFactory.get(fragment.context?.applicationContext!!) as Factory
        return ViewModelProviders.of(activity, factory)[TopicsPagerViewModel::class.java]
    }
}
