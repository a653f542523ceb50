package com.solrodor.news.ui.topic.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.walesonline.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

/**
 * The main screen's topic pager: one page per selected topic ([TacoPagerAdapter]), with the
 * topics' names as tabs. Swiping reports the topic opened; the topics come from
 * [TopicsPagerViewModel] and are drawn by [render].
 */
class TopicsPagerFragment : Fragment() {

    private val viewModel: TopicsPagerViewModel by lazy(ViewModelInitializer(this))
    private val pager = PagerViewProvider(this)
    private val intents = PublishSubject.create<TopicsPagerIntent>()
    private val disposables = CompositeDisposable()
    private lateinit var adapter: TacoPagerAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.topics_pager_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = TacoPagerAdapter(childFragmentManager)
        val viewPager = pager.invoke()
        viewPager.adapter = adapter
        view.findViewById<TabLayout>(R.id.topics_pager_tabs).setupWithViewPager(viewPager)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                val topic = if (position < adapter.count) adapter.getTaco(position) else null
                intents.onNext(TopicsPagerIntent.TopicSelectedIntent(topic, position, adapter.count))
            }
        })
        @Suppress("UNCHECKED_CAST")
        disposables.add(viewModel.states().subscribe(FunctionConsumer(RenderFunction(this) as Function1<Any?, Unit>)))
        viewModel.processIntents(intents.startWith(TopicsPagerIntent.InitialIntent))
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * Asks for the selected topics again, after the reader changed them.
     */
    fun onSelectedTopicsUpdated() {
        intents.onNext(TopicsPagerIntent.SelectedTopicsUpdatedIntent)
    }

    internal fun render(state: TopicsPagerViewState) {
        adapter.setTacos(state.tacos)
        if (state.resetPosition && adapter.count > 0) {
            pager.invoke().currentItem = 0
        }
    }
}
