/*
 * Looks up the fragment's ViewPager by its root id each time it is invoked. It only works once the
 * fragment's view exists: a null view, or a view of another type, makes the cast throw.
 */
package com.solrodor.news.ui.topic.main.fragment

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.walesonline.R
import kotlin.jvm.internal.Lambda

internal class PagerViewProvider(private val fragment: TopicsPagerFragment) : Lambda<ViewPager>(0),
    Function0<ViewPager> {

    override fun invoke(): ViewPager {
        return fragment.view?.findViewById<View>(R.id.topics_pager_root) as ViewPager
    }
}
