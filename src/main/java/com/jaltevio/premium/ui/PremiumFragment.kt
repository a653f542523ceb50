/*
 * Shows the premium tab as a grid of items built from the view model's state, and turns user taps
 * and view model side effects into navigation. On view creation it sets up the system bars, the
 * grid and click collection, then collects state and side effects while the view is at least
 * started. Each state passes through render into updateState, which builds an ordered item list,
 * sends the topic URLs of content items to the view model for tracking and hands the list to the
 * adapter. Adapter clicks become view model events, and side effects come back as navigation or an
 * external intent.
 */
package com.jaltevio.premium.ui

import adapter.PremiumAdapter
import adapter.PremiumClickEvent
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.jaltevio.domain.util.SubscriptionTrigger
import com.jaltevio.premium.databinding.FragmentPremiumTabBinding
import com.jaltevio.premium.R
import com.solrodor.library.DeviceConfig
import destinations.Destination
import extensions.viewBinding
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger
import model.PremiumItem
import model.PremiumItem.ContentItem
import model.PremiumItem.Divider
import model.PremiumItem.Feature
import model.PremiumItem.Footer
import model.PremiumItem.Header
import model.PremiumItem.Label
import model.PremiumItem.Spacer
import flow.FlowDestinations
import flow.navigateSafely
import navutils.navigateTopLevel
import setup.FragmentSetup
import systembars.SystemBarsHelper

@SuppressLint("TooManyFunctions")
class PremiumFragment : BaseFragment(R.layout.fragment_premium_tab) {

    /**
     * Runs at construction, so the fragment is registered before any lifecycle callback reaches
     * it.
     */
    init {
        FragmentSetup.register(this)
    }

    /**
     * Bound from the fragment's view, so it can only be read between onViewCreated and the view's
     * destruction.
     */
    private val binding by viewBinding(FragmentPremiumTabBinding::bind)

    companion object

    @Inject
    lateinit var deviceConfig: DeviceConfig

    /**
     * Scoped to the fragment, so its state and side effects outlive view recreation.
     */
    private val viewModel: PremiumViewModel by viewModels()

    /**
     * Created once per fragment instance and reattached to each new RecyclerView in
     * setupRecyclerView.
     */
    private val adapter = PremiumAdapter()

    private lateinit var model: PremiumStore.State

    /**
     * Rebuilds the whole item list from one state snapshot; both the tracking event and the
     * adapter update come from the same list.
     */
    private fun updateState(
        premiumData: PremiumStore.State.PremiumData,
        hasActiveSubscription: Boolean,
        publicationName: String,
    ) {
        // Skips the rebuild only when a previous state exists and both the premium data and the
        // subscription flag equal it; the publication name is not part of this check.
        if (::model.isInitialized &&
            model.premiumData == premiumData &&
            model.isSubscribed == hasActiveSubscription
        ) {
            return
        }
        buildPremiumItems(
            premiumData = premiumData,
            hasActiveSubscription = hasActiveSubscription,
            publicationName = publicationName,
        ).also { items ->
            dispatch(event = PremiumEvent.Items(items = items.buildTrackingPairs()))
            // The adapter is updated after the tracking event is dispatched, in the same call.
            adapter.submit(list = items)
        }
    }

    /**
     * Order sets the on-screen layout: header and divider first, then content items, the
     * exclusive-features label and the features, then the footer, with a trailing spacer only when
     * ad-free is on.
     */
    private fun buildPremiumItems(
        premiumData: PremiumStore.State.PremiumData,
        hasActiveSubscription: Boolean,
        publicationName: String,
    ): List<PremiumItem> = mutableListOf<PremiumItem>().also { it ->
        it.add(
            element = Header(
                headerText = premiumData.headerText,
                headerSubtext = premiumData.headerSubtext,
                isSubscribed = hasActiveSubscription,
            ),
        )
        it.add(element = Divider)

        // Records whether any content item was added above, so the content label can still be
        // inserted when puzzles are absent.
        var hasContent = false
        if (premiumData.hasNewsDigest) {
            hasContent = true
            it.add(
                element = ContentItem(
                    drawableRes = R.drawable.ic_digest,
                    titleRes = R.string.premium_digest_title,
                    textRes = R.string.premium_digest_text,
                    premiumDestination = "newsBriefing",
                    topicUrl = "",
                    subscriptionTrigger = SubscriptionTrigger.NEWS_DIGEST,
                    isSubscribed = hasActiveSubscription,
                ),
            )
        }

        if (premiumData.hasEdit) {
            hasContent = true
            it.add(
                element = ContentItem(
                    drawableRes = R.drawable.ic_editorial,
                    textRes = R.string.premium_edit_text,
                    premiumDestination = "edit",
                    premiumTopicName = premiumData.editTopicName,
                    topicUrl = premiumData.editTopicUrl,
                    subscriptionTrigger = SubscriptionTrigger.MEN_EDIT,
                    isSubscribed = hasActiveSubscription,
                ),
            )
        }

        if (premiumData.hasExclusiveOffers) {
            hasContent = true
            it.add(
                element = ContentItem(
                    drawableRes = R.drawable.ic_offers,
                    titleRes = R.string.premium_offers_title,
                    textRes = R.string.premium_offers_text,
                    premiumDestination = "exclusiveOffers",
                    topicUrl = premiumData.exclusiveOffersUrl,
                    subscriptionTrigger = SubscriptionTrigger.EXCLUSIVE_OFFERS,
                    isSubscribed = hasActiveSubscription,
                ),
            )
        }
        // The content label goes right after the header and divider once any content item is shown.
        if (premiumData.hasPuzzles) {
            it.add(
                element = ContentItem(
                    drawableRes = R.drawable.ic_puzzles,
                    titleRes = R.string.premium_puzzle_title,
                    textRes = R.string.premium_puzzle_text,
                    premiumDestination = "puzzles",
                    topicUrl = premiumData.puzzlesUrl,
                    subscriptionTrigger = SubscriptionTrigger.CROSSWORDS,
                    isSubscribed = true,
                ),
            )
            // Index 2 is the slot right after Header (0) and Divider (1). With only the digest
            // enabled, the list [Header, Divider, digest] becomes [Header, Divider, Label,
            // digest]. Inserting after the items keeps that position whichever content items were
            // added.
            it.add(index = 2, element = Label(text = R.string.premium_label_content))
        } else if (hasContent) {
            it.add(index = 2, element = Label(text = R.string.premium_label_content))
        }
        // This label is always added, even when no feature item follows it.
        it.add(element = Label(text = R.string.premium_label_exclusive_feature))
        if (premiumData.hasTextToSpeech) {
            it.add(
                element = Feature(
                    iconRes = R.drawable.ic_tts,
                    titleRes = R.string.premium_listen_title,
                    descriptionRes = R.string.premium_listen_text,
                ),
            )
        }
        if (premiumData.hasAdFree) {
            it.add(
                element = Feature(
                    iconRes = R.drawable.ic_adfree,
                    titleRes = R.string.premium_adfree_title,
                    descriptionRes = R.string.premium_adfree_text,
                ),
            )
        }

        if (premiumData.hasUnlimitedAccess) {
            it.add(
                element = Feature(
                    iconRes = R.drawable.ic_unlimited,
                    titleRes = R.string.premium_unlimited_title,
                    descriptionRes = R.string.premium_unlimited_text,
                ),
            )
        }
        // The publication name reaches the screen only through the footer's subscription type.
        it.add(element = Footer(isSubscribed = hasActiveSubscription, subscriptionType = publicationName))
        // The ad-free flag controls both the ad-free feature row and this spacer after the footer.
        if (premiumData.hasAdFree) {
            it.add(element = Spacer)
        }
    }

    /**
     * Keeps only content items whose topicUrl is non-empty and pairs each URL with "premium_" plus
     * its destination. An offers item with a URL u becomes (u, "premium_exclusiveOffers"). The
     * digest item always has an empty URL, so it never produces a pair.
     */
    private fun List<PremiumItem>.buildTrackingPairs(): List<Pair<String, String>> =
        filterIsInstance<ContentItem>()
            .filter { contentItem -> contentItem.topicUrl.isNotEmpty() }
            .map { contentItem -> contentItem.topicUrl to "premium_${contentItem.premiumDestination}" }

    /**
     * The grid and click collection are set up before the state collector starts, so the first
     * render already has an adapter attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupConsent()
        setupRecyclerView(context = view.context)
        clickListeners()
        // repeatOnLifecycle cancels this collection when the view drops below STARTED and restarts
        // it on return, so render never runs against a stopped view.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(state = Lifecycle.State.STARTED) {
                viewModel.state.collect(::render)
            }
        }
        // Side effects use a separate coroutine, so a slow render cannot hold up navigation and
        // the reverse.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(state = Lifecycle.State.STARTED) {
                viewModel.sideEffect.collect(::handleSideEffects)
            }
        }
    }

    private fun setupConsent() {
        // Configures the host activity's system bars with the standard setup, so it needs the
        // fragment to be attached.
        SystemBarsHelper.setUp(requireActivity(), SystemBarsHelper.Config.ForActivity(requireActivity()))
    }

    /**
     * Tablets and phones read different column counts from resources, and that count also sets the
     * width of full-row items.
     */
    private fun setupRecyclerView(context: Context) {
        val spanCount = if (deviceConfig.isTablet()) {
            context.resources.getInteger(R.integer.content_tablet_span_size)
        } else {
            context.resources.getInteger(R.integer.content_phone_span_size)
        }
        val layoutManager = GridLayoutManager(context, spanCount)
        with(binding.recyclerView) {
            this.layoutManager = layoutManager
            this.adapter = this@PremiumFragment.adapter
        }
        // Items whose span type is 1 take one column, and all others fill the row. With a span
        // count of 3, a type-1 item uses one third of the row and a header uses all 3 columns.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int = when (adapter.spanTypeAt(position)) {
                1 -> 1
                else -> spanCount
            }
        }
    }

    /**
     * This collection is tied to the view's lifecycle scope without repeatOnLifecycle, so clicks
     * are handled as long as the view exists, including while it is stopped.
     */
    private fun clickListeners() {
        viewLifecycleOwner.lifecycleScope.launch {
            adapter.clicks.collect { event -> handleClick(event) }
        }
    }

    /**
     * All user-driven events go through this single route into the view model.
     */
    private fun dispatch(event: PremiumEvent) {
        viewModel.dispatch(event)
    }

    /**
     * Copies the state into updateState, then navigates to the account screen whenever the logout
     * flag's value is true.
     */
    private fun render(model: PremiumStore.State) {
        updateState(
            premiumData = model.premiumData,
            hasActiveSubscription = model.isSubscribed,
            publicationName = model.subscriptionType,
        )
        if (model.hasLogout.value) {
            navigateToAccount()
        }
    }

    /**
     * Maps each side effect to exactly one navigation or intent. Because the when covers every
     * case, adding a side effect type forces a branch here.
     */
    private fun handleSideEffects(sideEffect: PremiumSideEffect) {
        when (sideEffect) {
            is PremiumSideEffect.Subscribe -> navigateToSubscription(trigger = sideEffect.trigger)
            PremiumSideEffect.Login -> navigateToSubscribe()
            PremiumSideEffect.Account -> navigateToLogin()
            is PremiumSideEffect.Topic -> navigateToTopic(
                topicKey = sideEffect.topicKey,
                topicName = sideEffect.topicName,
            )

            is PremiumSideEffect.Manage -> openManagementUri(managementUri = sideEffect.managementUri)
            PremiumSideEffect.OpenAccount -> navigateToAccount()
            PremiumSideEffect.NewsBriefing -> findNavController().navigateSafely(R.id.newsDigestFlow)
        }
    }

    /**
     * Sends the Account event to the view model before leaving this screen through top-level
     * navigation.
     */
    private fun navigateToAccount() {
        dispatch(event = PremiumEvent.Account)
        findNavController().navigateTopLevel(Destination.Account)
    }

    private fun navigateToSubscribe() {
        navigateTo(PremiumFragmentDirections.actionToSubscribe())
    }

    private fun navigateToLogin() {
        navigateTo(PremiumFragmentDirections.actionToLogin())
    }

    /**
     * Topic and subscription screens go through the flow-destination handler, whereas subscribe
     * and login use this fragment's own navigation directions.
     */
    private fun navigateToTopic(topicKey: String, topicName: String) {
        handleNavigation(destination = FlowDestinations.TopicFlow(topicKey, topicName))
    }

    private fun navigateToSubscription(trigger: SubscriptionTrigger) {
        handleNavigation(
            destination = FlowDestinations.Subscription(
                trigger = trigger,
            ),
        )
    }

    /**
     * Does nothing when the URI is null. If no installed app can view the URI, the error is logged
     * and the screen stays as it is instead of crashing.
     */
    private fun openManagementUri(managementUri: Uri?) {
        managementUri?.let { uri ->
            try {
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: ActivityNotFoundException) {
                Logger.error(e)
            }
        }
    }

    /**
     * Subscribe clicks carry their location into the event, and login clicks carry no data.
     */
    private fun handleClick(clickEvent: PremiumClickEvent) {
        when (clickEvent) {
            is PremiumClickEvent.Subscribe -> dispatch(PremiumEvent.Subscribe(location = clickEvent.location))
            is PremiumClickEvent.Content -> handleContentClick(
                premiumDestination = clickEvent.premiumDestination,
                premiumTopicName = clickEvent.premiumTopicName,
                topicUrl = clickEvent.topicUrl,
            )
            PremiumClickEvent.Login -> dispatch(PremiumEvent.Login)
        }
    }

    /**
     * Routes by the destination string set in buildPremiumItems, so those strings must match the
     * ones here. News briefing and puzzles send data-free events, offers and edit send the topic
     * name and URL, and any other string is ignored.
     */
    private fun handleContentClick(premiumDestination: String, premiumTopicName: String, topicUrl: String) {
        when (premiumDestination) {
            "newsBriefing" -> dispatch(PremiumEvent.NewsBriefing)
            "puzzles" -> dispatch(PremiumEvent.Puzzles)
            "exclusiveOffers", "edit" -> dispatch(
                event = PremiumEvent.Content(
                    premiumDestination = premiumDestination,
                    premiumTopicName = premiumTopicName,
                    topicUrl = topicUrl,
                ),
            )
        }
    }
}
