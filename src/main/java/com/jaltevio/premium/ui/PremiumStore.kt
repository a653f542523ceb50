package com.jaltevio.premium.ui

import android.net.Uri
import androidx.annotation.StringRes

/** The premium tab's model: the state [PremiumViewModel] computes and [PremiumFragment] renders, with the view model's intents and side effects. */
interface PremiumStore {
    /** Which premium items the configuration enables, whether the user is subscribed, the publication's name, and whether the account was signed out. */
    open class State(
        val premiumData: PremiumData,
        val isSubscribed: Boolean,
        val subscriptionType: String,
        val hasLogout: Lazy<Boolean>,
    ) {
        data class PremiumData(
            @StringRes val headerText: Int,
            @StringRes val headerSubtext: Int,
            val hasNewsDigest: Boolean,
            val hasEdit: Boolean,
            val editTopicName: String,
            val editTopicUrl: String,
            val hasExclusiveOffers: Boolean,
            val exclusiveOffersUrl: String,
            val hasPuzzles: Boolean,
            val puzzlesUrl: String,
            val hasTextToSpeech: Boolean,
            val hasAdFree: Boolean,
            val hasUnlimitedAccess: Boolean,
        )
    }

    sealed class Intent {
        data object Close : Intent()
        data object Back : Intent()
        data class Tile(val configKey: String, val id: String, val destination: String) : Intent()
        data class Selected(val item: String) : Intent()
        data object LoadUri : Intent()
        data class SyncTopics(val topics: List<Pair<String, String>>) : Intent()
        data object RestorePurchases : Intent()
    }

    sealed class SideEffect {
        data object Close : SideEffect()
        data object Back : SideEffect()
        data class Tile(val destination: String, val category: String) : SideEffect()
        data class Selected(val item: String) : SideEffect()
        data class OpenUri(val uri: Uri?) : SideEffect()
    }
}
