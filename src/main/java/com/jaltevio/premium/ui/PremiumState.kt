package com.jaltevio.premium.ui

import com.jaltevio.premium.R

/**
 * The premium tab's state as [PremiumViewModel] builds it: the publication ([flavor]), the entitlements that the
 * configuration enables, whether the store links a subscription ([isLinked]) and whether the account was signed out.
 */
class PremiumState(
    flavor: String,
    entitlements: Entitlements,
    isLinked: Boolean,
    status: Boolean = false,
) : PremiumStore.State(entitlements.premiumData(), isLinked, flavor, lazyOf(status)) {

    data class Entitlements(
        val adRemover: Boolean,
        val audio: Boolean,
        val newsBriefing: Boolean,
        val editorial: Boolean,
        val epaper: Boolean,
        val relatedArticles: Boolean,
        val exclusiveOffers: Boolean,
        val notifications: Boolean,
        val puzzles: Boolean,
        val longFormJournalism: Boolean,
        val textToSpeech: Boolean,
        val adFree: Boolean,
        val unlimitedArticles: Boolean,
    ) {
        fun premiumData() = PremiumStore.State.PremiumData(
            headerText = R.string.premium_header_title,
            headerSubtext = R.string.premium_header_subtitle,
            hasNewsDigest = newsBriefing,
            hasEdit = editorial,
            editTopicName = "",
            editTopicUrl = "",
            hasExclusiveOffers = exclusiveOffers,
            exclusiveOffersUrl = "",
            hasPuzzles = puzzles,
            puzzlesUrl = "",
            hasTextToSpeech = textToSpeech || audio,
            hasAdFree = adFree || adRemover,
            hasUnlimitedAccess = unlimitedArticles,
        )
    }
}
