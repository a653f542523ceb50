package config

import androidx.annotation.DrawableRes

/** The flavor's settings that the newer feed screens read: whether teasers animate in, the teaser image placeholder. */
class FlavorConfig(val isTeaserAnimated: Boolean, @DrawableRes val placeholderRes: Int) {
    val placeholder get() = placeholderRes
}
