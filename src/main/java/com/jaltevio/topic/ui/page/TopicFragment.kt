/*
 * Shows one topic's teaser list in a fragment that reads its topic key from the arguments bundle
 * and fetches articles through the dependency graph's topic feed. onViewCreated wires the grid,
 * the refresh gesture and teaser clicks to the adapter, then calls load, which also runs again on
 * each pull-to-refresh. A click resolves the clicked article and navigates to the article pager
 * with the ids of all articles currently listed. The nested classes are small function objects
 * that supply span sizes, dates, orientation and ViewModel stores, factories and extras on demand.
 */
package com.jaltevio.topic.ui.page

import utils.isTablet
import android.app.Activity
import android.content.res.Configuration
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.Topic
import flow.FlowDestinations
import flow.ToFlowNavigatable
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import com.solrodor.news.initializer.DependencyGraph
import kotlinx.coroutines.launch
import kotlinx.coroutines.CancellationException
import android.widget.Toast
import android.os.Bundle
import com.walesonline.R
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.GridLayoutManager
import dateformat.TeaserDateFormatter
import teaserlist.TeaserListAdapter
import ig.FragmentTopicBinding

class TopicFragment : Fragment(R.layout.fragment_topic) {
    /**
     * Shared with TeaserSpanSizeLookup, which reads span sizes from it for each row.
     */
    internal val teaserListAdapter = TeaserListAdapter()

    /** The topic's feed: its teasers, loaded when the page shows and again when pulled to refresh. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = TopicBinder(view)
        // One span per row, so items that take more than one span come only from the lookup's
        // adapter values.
        binding.rvTopic.layoutManager = GridLayoutManager(requireActivity(), 1).apply {
            spanSizeLookup = TeaserSpanSizeLookup(requireActivity(), this@TopicFragment)
        }
        binding.rvTopic.adapter = teaserListAdapter
        binding.srlTopic.setOnRefreshListener { load(binding) }
        // Collected in the view lifecycle scope, so click handling stops when the view is
        // destroyed and starts fresh after it is recreated.
        teaserListAdapter.teaserClicks().onEach { openArticle(it.position) }.launchIn(viewLifecycleOwner.lifecycleScope)
        load(binding)
    }

    /** A teaser's article in the article pager, among the topic's articles. */
    private fun openArticle(position: Int) {
        // Non-article teasers are ignored on click.
        val article = teaserListAdapter.getItemAt(position) as? ArticleUi ?: return
        // The index passed on is counted among articles only: with items [header, A, B, C],
        // clicking C at adapter position 3 gives index 2 in [A, B, C].
        val articles = teaserListAdapter.currentItems().filterIsInstance<ArticleUi>()
        (requireActivity() as ToFlowNavigatable).navigate(
            FlowDestinations.ArticleDetail(
                article.articleId, false, article, articles.indexOf(article), articles.map { it.articleId },
                requireArguments().getString(KEY_TOPIC_KEY).orEmpty(),
            ),
        )
    }

    private fun load(binding: FragmentTopicBinding) {
        // A missing key becomes an empty string, which is then matched against topic keys like any
        // other.
        val topicKey = requireArguments().getString(KEY_TOPIC_KEY).orEmpty()
        val topicFeed = DependencyGraph.init(requireContext()).topicFeed
        viewLifecycleOwner.lifecycleScope.launch {
            // If no topic has this key, first throws, and the failure branch shows the toast
            // instead of a list.
            runCatching { topicFeed.topics().first { it.key == topicKey } }
                .mapCatching { topic: Topic -> topicFeed.articles(topic, "topic") }
                .onSuccess { teaserListAdapter.submitList(it) }
                .onFailure {
                    // runCatching also catches coroutine cancellation, so it is rethrown to let
                    // the scope cancel normally instead of showing an error.
                    if (it is CancellationException) throw it
                    Toast.makeText(requireContext(), R.string.error_unknown_description, Toast.LENGTH_SHORT).show()
                }
            // Runs after both success and error, ending the refresh spinner; it is skipped only
            // when cancellation was rethrown.
            binding.srlTopic.isRefreshing = false
        }
    }

    companion object {
        private const val KEY_TOPIC_KEY = "TOPIC_KEY"

        fun newInstance(topicKey: String, isSubscriptionRequired: Boolean) = TopicFragment().apply {
            arguments = bundleOf(KEY_TOPIC_KEY to topicKey, "IS_SUBSCRIPTION_REQUIRED" to isSubscriptionRequired)
        }
    }

    private object TopicBinder : (View) -> FragmentTopicBinding {
        override fun invoke(p0: View) = FragmentTopicBinding.bind(p0)
    }

    class TeaserSpanSizeLookup(
        private val activity: Activity,
        private val fragment: TopicFragment
) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // On tablets every row gets span 1; on other devices the adapter's span size is used
            // only for positions it marks as full span.
            if (!activity.isTablet()) if (fragment.teaserListAdapter.isFullSpanAt(position)) return fragment.teaserListAdapter.getSpanSizeFor(fragment.teaserListAdapter.getItemAt(position))
            return 1
        }
    }

    private class TeaserDateFunction(
        private val receiver: TeaserDateFormatter
) : (Long) -> String {
        override operator fun invoke(millis: Long) = receiver.getTeaserDate(millis)
    }

    private class IsLandscapeProvider(
        private val fragment: TopicFragment
) : () -> Boolean {
        /**
         * Any orientation other than landscape, including undefined, yields false.
         */
        override operator fun invoke() = fragment.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    class ViewModelExtrasProvider(
        private val extrasProducer: (() -> CreationExtras)?,
        private val ownerLazy: Lazy<ViewModelStoreOwner>
    ) : () -> CreationExtras {

        // Prefers the producer's extras, then the owner's defaults
        override fun invoke(): CreationExtras {
            // If there is no producer and the owner has no default factory, empty extras are
            // returned.
            return extrasProducer?.invoke()
                ?: (ownerLazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        }
    }

    class ViewModelStoreProvider(
        private val ownerLazy: Lazy<ViewModelStoreOwner>
    ) : () -> ViewModelStore {
        /**
         * The lazy owner is first resolved when a store is requested, not when this object is
         * built.
         */
        override operator fun invoke() = ownerLazy.value.viewModelStore
    }

    class ActivityViewModelStoreProvider(
        private val fragment: Fragment
    ) : () -> ViewModelStore {
        override operator fun invoke() = fragment.requireActivity().viewModelStore
    }

    class ActivityViewModelFactoryProvider(
        private val fragment: Fragment
    ) : () -> ViewModelProvider.Factory {
        override operator fun invoke() = fragment.requireActivity().defaultViewModelProviderFactory
    }

    class ActivityExtrasProvider(
        private val extrasProducer: (() -> CreationExtras)?,
        private val fragment: Fragment
    ) : () -> CreationExtras {
        /**
         * Unlike ViewModelExtrasProvider, this falls back to the activity's default extras, and
         * requireActivity throws if the fragment is detached.
         */
        override operator fun invoke() = extrasProducer?.invoke()
            ?: fragment.requireActivity().defaultViewModelCreationExtras
    }

    class OwnerProvider(
        private val producer: () -> ViewModelStoreOwner
    ) : () -> ViewModelStoreOwner {
        /**
         * Calls the producer again on every invocation instead of caching the owner.
         */
        override operator fun invoke() = producer()
    }

    class FragmentProvider(
        private val fragment: Fragment
) : () -> Fragment {
        override operator fun invoke() = fragment
    }
}
