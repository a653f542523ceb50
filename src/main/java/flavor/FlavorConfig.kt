package flavor

import androidx.annotation.DrawableRes

/** The flavor's teaser settings that the saved articles read: the image shown until a teaser's own, images on. */
class FlavorConfig(@DrawableRes private val placeholderResId: Int, private val imagesEnabled: Boolean) {
    fun getPlaceholderResId(): Int = placeholderResId

    fun isImagesEnabled(): Boolean = imagesEnabled

    /** The in-feed push prompt: off, as in the home feed. */
    fun isPushNotificationsEnabled(): Boolean = false

    /** Teasers carry the save button: saved articles are part of the app. */
    fun showSaveIcon(): Boolean = true
}
