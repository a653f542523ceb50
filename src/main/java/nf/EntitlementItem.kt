package nf

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** One value proposition of the subscription: its texts, icon and the subscription trigger it answers ([triggerKey]). */
data class EntitlementItem(
    @StringRes val titleId: Int,
    @StringRes val descriptionId: Int,
    @DrawableRes val iconId: Int,
    val triggerKey: String,
)
