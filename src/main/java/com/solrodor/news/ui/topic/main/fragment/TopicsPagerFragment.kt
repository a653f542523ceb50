package com.solrodor.news.ui.topic.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.glide.LoggerSingleton
import com.google.android.material.tabs.TabLayout
import com.solrodor.library.event.ConfigSuccessEvent
import com.solrodor.library.event.SelectedTopicsUpdatedEvent
import com.squareup.otto.Subscribe
import com.walesonline.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

/**
 * The main screen's topic pager: one page per selected topic ([TacoPagerAdapter]), with the
 * topics' names as tabs. Swiping reports the topic opened; the topics come from
 * [TopicsPagerViewModel] and are drawn by [render], loaded again when the configuration or the
 * reader's selection changes (events on the app's bus).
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

    override fun onStart() {
        super.onStart()
        LoggerSingleton.INSTANCE.logger.register(this)
    }

    override fun onStop() {
        LoggerSingleton.INSTANCE.logger.unregister(this)
        super.onStop()
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * Asks for the selected topics again, after the reader changed them.
     */
    @Subscribe
    fun onSelectedTopicsUpdated(event: SelectedTopicsUpdatedEvent) {
        intents.onNext(TopicsPagerIntent.SelectedTopicsUpdatedIntent)
    }

    /**
     * Asks for the topics again, after the configuration was loaded anew.
     */
    @Subscribe
    fun onConfigUpdated(event: ConfigSuccessEvent) {
        intents.onNext(TopicsPagerIntent.UpdatedFromConfigIntent)
    }

    internal fun render(state: TopicsPagerViewState) {
        adapter.setTacos(state.tacos)
        if (state.resetPosition && adapter.count > 0) {
            pager.invoke().currentItem = 0
        }
    }
}
