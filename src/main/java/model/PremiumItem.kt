package model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.jaltevio.domain.util.SubscriptionTrigger

/** The rows of the premium tab, in the order PremiumFragment builds them. */
sealed class PremiumItem {
    data class Header(@StringRes val headerText: Int, @StringRes val headerSubtext: Int, val isSubscribed: Boolean) : PremiumItem()

    data object Divider : PremiumItem()

    /** Premium content; a tap opens it for a subscriber and offers the subscription ([subscriptionTrigger]) otherwise. */
    data class ContentItem(
        @DrawableRes val drawableRes: Int,
        @StringRes val titleRes: Int = 0,
        @StringRes val textRes: Int,
        val premiumDestination: String,
        val premiumTopicName: String = "",
        val topicUrl: String,
        val subscriptionTrigger: SubscriptionTrigger,
        val isSubscribed: Boolean,
    ) : PremiumItem()

    data class Label(@StringRes val text: Int) : PremiumItem()

    data class Feature(@DrawableRes val iconRes: Int, @StringRes val titleRes: Int, @StringRes val descriptionRes: Int) : PremiumItem()

    data class Footer(val isSubscribed: Boolean, val subscriptionType: String) : PremiumItem()

    data object Spacer : PremiumItem()
}
