/*
 * Builds the list of subscription entitlements to advertise from feature flags in ConfigRepository
 * and exposes it as a single state value. The list is assembled once, while the view model is
 * being constructed, by checking each flag in a fixed order and appending one EntitlementItem per
 * enabled feature. hasAdFreeItem then lets callers test any such list for the ad-free entry by its
 * trigger key.
 */
package com.jaltevio.subscription.ui

import androidx.lifecycle.ViewModel

import com.jaltevio.domain.util.SubscriptionTrigger

import feature.Feature
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import kf.R

import nf.EntitlementItem

import config.ConfigRepository

public class SubscriptionValuePropositionsViewModel(
    private val configRepository: ConfigRepository,
) : ViewModel() {

    /**
     * State derived from the configuration, computed once.
     */
    public val state: StateFlow<ValuePropositionsState> = MutableStateFlow(buildState())

    /**
     * Called from the state property initializer, so flag changes made after the view model is
     * created never reach state. Items follow the order of the checks below, not the order flags
     * are configured, and with no flags enabled the list is empty. For example, with only AD_FREE
     * and PUZZLES enabled the result holds the ad-free item first and the puzzles item second.
     */
    private fun buildState(): ValuePropositionsState {
        val entitlementItems = mutableListOf<EntitlementItem>()

        if (configRepository.isFeatureEnabled(Feature.NEWS_BRIEFING)) {
            entitlementItems +=
                EntitlementItem(
                    titleId = R.string.entitlement_title_news_digest,
                    descriptionId = R.string.entitlement_subtitle_news_digest,
                    iconId = R.drawable.ic_entitlement_news_digest,
                    triggerKey = SubscriptionTrigger.NEWS_DIGEST.key,
                )
        }

        // The exclusive-offers icon comes from ve.R, while every other item takes its icon from
        // kf.R.
        if (configRepository.isFeatureEnabled(Feature.EXCLUSIVE_OFFERS)) {
            entitlementItems +=
                EntitlementItem(
                    titleId = R.string.entitlement_title_exclusive_offers,
                    descriptionId = R.string.entitlement_subtitle_exclusive_offers,
                    iconId = ve.R.drawable.ic_header_exclusive_offers,
                    triggerKey = SubscriptionTrigger.EXCLUSIVE_OFFERS.key,
                )
        }

        if (configRepository.isFeatureEnabled(Feature.AD_FREE)) {
            entitlementItems +=
                EntitlementItem(
                    titleId = R.string.entitlement_title_ad_free,
                    descriptionId = R.string.entitlement_subtitle_ad_free,
                    iconId = R.drawable.ic_entitlement_no_ad,
                    triggerKey = SubscriptionTrigger.AD_FREE.key,
                )
        }

        // The EDITORIAL flag is paired with the men_edit resources and the MEN_EDIT trigger key.
        if (configRepository.isFeatureEnabled(Feature.EDITORIAL)) {
            entitlementItems +=
                EntitlementItem(
                    titleId = R.string.entitlement_title_men_edit,
                    descriptionId = R.string.entitlement_subtitle_men_edit,
                    iconId = R.drawable.ic_entitlement_men_edit,
                    triggerKey = SubscriptionTrigger.MEN_EDIT.key,
                )
        }

        // The PUZZLES flag carries the CROSSWORDS trigger key, so code matching on triggerKey must
        // look for CROSSWORDS to find this item.
        if (configRepository.isFeatureEnabled(Feature.PUZZLES)) {
            entitlementItems +=
                EntitlementItem(
                    titleId = R.string.entitlement_title_puzzles,
                    descriptionId = R.string.entitlement_subtitle_puzzles,
                    iconId = R.drawable.ic_entitlement_puzzles,
                    triggerKey = SubscriptionTrigger.CROSSWORDS.key,
                )
        }

        if (configRepository.isFeatureEnabled(Feature.UNLIMITED_ARTICLES)) {
            entitlementItems +=
                EntitlementItem(
                    titleId = R.string.entitlement_title_unlimited_articles,
                    descriptionId = R.string.entitlement_subtitle_unlimited_articles,
                    iconId = R.drawable.ic_entitlement_unlimited_articles,
                    triggerKey = SubscriptionTrigger.UNLIMITED_ARTICLES.key,
                )
        }

        if (configRepository.isFeatureEnabled(Feature.TEXT_TO_SPEECH)) {
            entitlementItems +=
                EntitlementItem(
                    titleId = R.string.entitlement_title_text_to_speech,
                    descriptionId = R.string.entitlement_subtitle_text_to_speech,
                    iconId = R.drawable.ic_entitlement_text_to_speech,
                    triggerKey = SubscriptionTrigger.TEXT_2_SPEECH.key,
                )
        }

        return ValuePropositionsState(entitlementItems)
    }

    /**
     * Checks whether the list contains the ad-free entitlement item.
     * @param entitlementItems collection of entitlement items
     * @return true if a matching item is found
     */
    public fun hasAdFreeItem(entitlementItems: List<EntitlementItem>): Boolean {
        // Matches on triggerKey alone, so any item carrying the AD_FREE key counts whatever its
        // texts or icon are; an empty list returns false.
        return entitlementItems.any {
            it.triggerKey == SubscriptionTrigger.AD_FREE.key
        }
    }
}
