package com.jaltevio.premium.ui

import android.net.Uri
import com.jaltevio.domain.util.SubscriptionTrigger

/** What [PremiumFragment] sends its view model. */
sealed class PremiumEvent {
    /** The (topic address, topic key) pairs of the content items shown, to load their topics. */
    data class Items(val items: List<Pair<String, String>>) : PremiumEvent()
    data object Account : PremiumEvent()
    data class Subscribe(val location: SubscriptionTrigger) : PremiumEvent()
    data object Login : PremiumEvent()
    data object NewsBriefing : PremiumEvent()
    data object Puzzles : PremiumEvent()
    data class Content(val premiumDestination: String, val premiumTopicName: String, val topicUrl: String) : PremiumEvent()
}

/** Where the view model sends [PremiumFragment]. */
sealed class PremiumSideEffect {
    data class Subscribe(val trigger: SubscriptionTrigger) : PremiumSideEffect()
    data object Login : PremiumSideEffect()
    data object Account : PremiumSideEffect()
    data class Topic(val topicKey: String, val topicName: String) : PremiumSideEffect()
    data class Manage(val managementUri: Uri?) : PremiumSideEffect()
    data object OpenAccount : PremiumSideEffect()
    data object NewsBriefing : PremiumSideEffect()
}
