package com.jaltevio.mynews.ui.latestnews

import ab.SubscriptionAccessor
import androidx.lifecycle.ViewModel
import bb.FlavorConfig
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.jaltevio.mynews.ui.latestnews.LatestNewsStore.Intent
import m0.Binder
import m0.BinderLifecycleMode
import oo.map
import oo.n
import q0.bind
import q0.events
import q0.labels
import q0.states
import s0.d_2
import t0.b_2

class LatestNewsViewModel(
    latestNewsExecutor: LatestNewsExecutor,
    private val flavorConfig: FlavorConfig,
    private val subscriptionAccessor: SubscriptionAccessor,
) : ViewModel() {

    private val store = LatestNewsStoreFactory(
        dependencies = d_2(
            b_2(),
        ),
        latestNewsExecutor = latestNewsExecutor,
    ).create()

    private var binding: Binder? = null

    fun onViewCreated(
        view: LatestNewsFragment,
        lifecycle: Lifecycle,
    ) {
        binding = bind(lifecycle, BinderLifecycleMode.CREATE_DESTROY) {
            store.states.n() bindTo view
            store.labels.n() bindTo view::sideEffects
            view.events.n().map(intentMapper) bindTo store
            store.start()
        }
    }

    fun unbindView() {
        binding = null
    }

    override fun onCleared() {
        super.onCleared()
        store.dispose()
    }

    // Translates view events into store intents
    private val intentMapper = object : (ViewEvent) -> Intent {
        override fun invoke(viewEvent: ViewEvent): Intent {
            return when (viewEvent) {
                ViewEvent.Empty -> Intent.Empty
                is ViewEvent.Error -> Intent.Error(viewEvent.value)
                ViewEvent.Refresh -> Intent.Refresh
                ViewEvent.Start -> Intent.Start
                is ViewEvent.ArticleTapped ->
                    Intent.Article(
                        viewEvent.item,
                        requiresSubscription(viewEvent.item.article.isPremium)
                    )
                is ViewEvent.Message -> Intent.Message(viewEvent.value)
                ViewEvent.Pause -> Intent.Pause
                is ViewEvent.Video ->
                    Intent.Video(
                        viewEvent.item,
                        requiresSubscription(viewEvent.item.article.isPremium)
                    )
                is ViewEvent.Gallery ->
                    Intent.Gallery(
                        viewEvent.item,
                        requiresSubscription(viewEvent.item.article.isPremium)
                    )
                is ViewEvent.Page -> Intent.Page(viewEvent.value)
                ViewEvent.Resume -> Intent.Resume
                ViewEvent.Stop -> Intent.Stop
            }
        }

        private fun requiresSubscription(isArticleSubscriptionRequired: Boolean) =
            !subscriptionAccessor.hasActiveSubscription() && isArticleSubscriptionRequired && flavorConfig.isPaywallEnabled()
    }
}
