/*
 * Drives the premium screen by turning two purchase flows into a PremiumState and answering input
 * with one-shot side effects. Each emission of the combined flows rebuilds the state with the
 * publisher name and the entitlements read from config. Input arrives through two dispatch
 * overloads, Intent and PremiumEvent, and each publishes into its own shared flow: sideEffects or
 * sideEffect. Suspending work, such as fetching the subscription URI, syncing topics or restoring
 * purchases, runs in viewModelScope and stops when the view model is cleared.
 */
package com.jaltevio.premium.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.onSuccess
import com.github.michaelbull.result.runCatching
import com.jaltevio.premium.ui.PremiumStore.Intent
import com.jaltevio.premium.ui.PremiumStore.SideEffect
import feature.Feature
import com.solrodor.library.FlavorConfig
import config.ConfigRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import purchases.PurchasesRepository
import repository.TopicRepository
import subscription.SubscriptionRepository
import timber.log.Timber

class PremiumViewModel(
    private val configRepository: ConfigRepository,
    private val flavorConfig: FlavorConfig,
    private val purchasesRepository: PurchasesRepository,
    private val subscriptionRepository: SubscriptionRepository,
    private val topicRepository: TopicRepository
) : ViewModel() {

    /**
     * With no replay and no buffer, an effect emitted while nothing collects is dropped, and emit
     * waits for slow collectors.
     */
    private val sideEffectFlow = MutableSharedFlow<SideEffect>()

    /**
     * Collects upstream only while someone collects state. Until both flows emit, readers see the
     * current subscription flag, with status left at PremiumState's default.
     */
    val state = subscriptionState().stateIn(
                    scope = viewModelScope,
                    started = SharingStarted.WhileSubscribed(),
                    initialValue = PremiumState(
                        flavor = flavorConfig.publisherName,
                        entitlements = entitlements(),
                        isLinked = subscriptionRepository.isSubscribed.value))

    val sideEffects = sideEffectFlow.asSharedFlow()

    private fun entitlements() = PremiumState.Entitlements(
        adRemover = configRepository.adRemover(),
        audio = configRepository.audio(),
        newsBriefing = configRepository.feature(Feature.NEWS_BRIEFING),
        editorial = configRepository.feature(Feature.EDITORIAL),
        epaper = configRepository.epaper(),
        relatedArticles = configRepository.relatedArticles(),
        exclusiveOffers = configRepository.feature(Feature.EXCLUSIVE_OFFERS),
        notifications = configRepository.notifications(),
        puzzles = configRepository.feature(Feature.PUZZLES),
        longFormJournalism = configRepository.longFormJournalism(),
        textToSpeech = configRepository.feature(Feature.TEXT_TO_SPEECH),
        adFree = configRepository.feature(Feature.AD_FREE),
        unlimitedArticles = configRepository.feature(Feature.UNLIMITED_ARTICLES)
    )

    /**
     * Emits only after both flows have emitted at least once, then again whenever either one does.
     */
    private fun subscriptionState() = combine(
        purchasesRepository.linkedFlow(),
        purchasesRepository.accountState()
    ) { isSubscriptionLoaded, accountRegistrationState ->
        PremiumState(
            flavor = flavorConfig.publisherName,
            entitlements = entitlements(),
            isLinked = isSubscriptionLoaded,
            status = accountRegistrationState
        )
    }

    /**
     * Emits from a new coroutine so dispatch never suspends, even while emit waits for collectors.
     */
    private fun publish(sideEffect: SideEffect) {
        viewModelScope.launch {
            sideEffectFlow.emit(sideEffect)
        }
    }

    fun dispatch(intent: Intent) {
        when (intent) {
            Intent.Close -> publish(SideEffect.Close)
            Intent.Back -> publish(SideEffect.Back)
            is Intent.Tile -> {
                // When the config value is empty, the category falls back to the id: id 7 gives
                // "premium_7".
                val category = configRepository.getString(intent.configKey)
                    .ifEmpty { "premium_${intent.id}" }
                publish(SideEffect.Tile(intent.destination, category))
            }
            is Intent.Selected -> publish(SideEffect.Selected(intent.item))
            // A failure to get the URI is only logged, and no side effect is published for it.
            Intent.LoadUri -> viewModelScope.launch {
                runCatching { subscriptionRepository.subscriptionUri() }
                    .onSuccess {
                        publish(SideEffect.OpenUri(it))
                    }.onFailure { error ->
                        Timber.e(error)
                    }
            }
            is Intent.SyncTopics -> viewModelScope.launch {
                // Only topics whose key has an empty config value are synced; topics that have a
                // value are skipped.
                topicRepository.syncTopics(
                    intent.topics.filter { configRepository.getString(it.first).isEmpty() }
                )
            }
            Intent.RestorePurchases -> viewModelScope.launch {
                purchasesRepository.restorePurchases()
            }
        }
    }

    // The premium tab's view (PremiumFragment): the events it sends and the side effects it acts on.
    private val viewSideEffects = MutableSharedFlow<PremiumSideEffect>()

    val sideEffect = viewSideEffects.asSharedFlow()

    /**
     * Most events publish to sideEffect. Items goes through the Intent path instead, so its topics
     * are filtered and synced as with SyncTopics.
     */
    fun dispatch(event: PremiumEvent) {
        when (event) {
            is PremiumEvent.Items -> dispatch(Intent.SyncTopics(event.items))
            // A subscriber manages the subscription at the store; a signed-in reader's log-in opens My account.
            is PremiumEvent.Subscribe -> if (subscriptionRepository.isSubscribed.value) {
                // isSubscribed is read at dispatch time, and the URI is fetched before Manage is
                // emitted.
                viewModelScope.launch { viewSideEffects.emit(PremiumSideEffect.Manage(subscriptionRepository.subscriptionUri())) }
            } else {
                publish(PremiumSideEffect.Subscribe(event.location))
            }
            // The login check runs when the event arrives, not when the effect is collected.
            PremiumEvent.Login -> publish(if (purchasesRepository.isLoggedIn()) PremiumSideEffect.OpenAccount else PremiumSideEffect.Login)
            is PremiumEvent.Content -> publish(
                PremiumSideEffect.Topic("premium_${event.premiumDestination}", event.premiumTopicName),
            )
            // Reuses the Topic effect with a fixed destination and an empty name. Content builds
            // its destination the same way, so "epaper" becomes "premium_epaper".
            PremiumEvent.Puzzles -> publish(PremiumSideEffect.Topic("premium_puzzles", ""))
            PremiumEvent.NewsBriefing -> publish(PremiumSideEffect.NewsBriefing)
            // Sent by the tab as it opens the account screen itself: publishing OpenAccount here would open it again.
            PremiumEvent.Account -> Unit
        }
    }

    /**
     * Uses the same no-replay flow as the publish above, so with no collector on sideEffect the
     * effect is lost.
     */
    private fun publish(sideEffect: PremiumSideEffect) {
        viewModelScope.launch {
            viewSideEffects.emit(sideEffect)
        }
    }
}
