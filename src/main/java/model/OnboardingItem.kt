package model

import androidx.annotation.DrawableRes
import androidx.annotation.RawRes

/** One page of the onboarding's pager. */
data class OnboardingItem(
    val title: String,
    @RawRes val animationResId: Int,
    @DrawableRes val iconResId: Int,
    val description: String,
)
