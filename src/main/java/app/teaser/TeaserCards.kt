/*
 * Holds shared, ready-made teaser card styles that answer layout and styling questions for a
 * teaser view through the TeaserConfig methods. LargeCard and SmallCard resolve resources from the
 * given Context or Resources. Tag clickability and lead-text visibility come from the global
 * TeaserConfig2 settings, so TeaserConfig2.setConfig must run before those methods are called. The
 * opinion variants subclass them and replace only colors and text styles, inheriting sizes, line
 * counts and the comments flag. Each card stores the Orientation it was built with and reports it
 * as its teaser type.
 */
package app.teaser

import app.R
import android.content.Context
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.content.res.Resources
import androidx.core.content.ContextCompat

/**
 * Instances are created once, when the object is first accessed, and shared by every caller; each
 * holds only its two constructor values.
 */
object TeaserCards {

    val largeCard: LargeCard = LargeCard(Orientation.Portrait)
    val smallCard: SmallCard = SmallCard(Orientation.Portrait)
    val smallCardAlt: SmallCard = SmallCard(Orientation.Landscape)
    val opinionLargeCard: OpinionLargeCard = OpinionLargeCard(Orientation.Portrait)
    val opinionSmallCard: OpinionSmallCard = OpinionSmallCard(Orientation.Portrait)
    val opinionSmallCardAlt: OpinionSmallCard = OpinionSmallCard(Orientation.Landscape)
    /**
     * Passes false as the second argument, so isCommentsEnabled returns false for this card only;
     * every other instance here keeps the default true.
     */
    val smallCardInverted: SmallCard = SmallCard(Orientation.Portrait, false)

    /**
     * Style for the large teaser; open so the opinion variant can replace colors and text styles.
     * The second constructor flag is what isCommentsEnabled reports.
     */
    open class LargeCard(
        private val orientation: Orientation,
        private val inverted: Boolean = true
    ) : TeaserConfig {

        override fun getTeaserType() = orientation

        // Read on every call rather than cached, so it reflects the Config most recently set;
        // throws UninitializedPropertyAccessException if setConfig has not run yet.
        override fun isTagClickable(): Boolean =
            TeaserConfig2.getConfig().tapTagEnabled

        override fun isCommentsEnabled(): Boolean = inverted

        // Zero is a fully transparent color int, leaving whatever lies behind the card visible.
        override fun getBackgroundColor(context: Context): Int = 0

        override fun getHeadlineTextAppearance(): Int = R.style.TeaserCardLargeHeadline

        override fun getGapPadding(context: Context): Int {
            // getDimensionPixelSize converts the dimension to whole pixels for the current screen
            // density.
            return context.resources.getDimensionPixelSize(R.dimen.article_cover_share_icon_large_padding)
        }

        override fun getFabSize(context: Context): Int {
            return context.resources.getDimensionPixelSize(R.dimen.vert_large_teaser_media_icon_size)
        }

        override fun getSeparatorColor(context: Context): Int {
            return ContextCompat.getColor(context, R.color.teaser_separator_color)
        }

        override fun getTimestampTextAppearance(): Int = R.style.TeaserCardBottomText

        // Depends on isTagClickable, so the tag style switches to the primary color variant
        // whenever the global tapTagEnabled flag is true.
        override fun getTagTextAppearance(): Int =
            if (isTagClickable()) {
                R.style.TeaserCardTag_PrimaryColor
            } else {
                R.style.TeaserCardTag
            }

        override fun getImageHeight(resources: Resources): Int {
            return resources.getDimensionPixelSize(R.dimen.vert_large_teaser_image_height)
        }

        override fun shouldShowLeadText(context: Context): Boolean {
            // isTablet is stored as a function and invoked on each call, so the answer follows
            // whatever that function returns at that moment; the Context argument is not used.
            return TeaserConfig2.getConfig().isTablet()
        }

        override fun getHeadlineLines(context: Context): Int {
            // Makes room for the lead text: on a tablet the headline gets 2 lines, elsewhere 3.
            return if (shouldShowLeadText(context)) 2 else 3
        }

        override fun getCommentsTint(context: Context): Int {
            return ContextCompat.getColor(context, R.color.primary_text_color)
        }
    }

    /**
     * Same structure as LargeCard but with small-card resources; lead text is never shown, and the
     * headline line count depends on device rotation.
     */
    open class SmallCard(
        private val orientation: Orientation,
        private val inverted: Boolean = true
    ) : TeaserConfig {

        override fun getTeaserType() = orientation

        override fun isTagClickable(): Boolean =
            TeaserConfig2.getConfig().tapTagEnabled

        override fun isCommentsEnabled(): Boolean = inverted

        override fun getBackgroundColor(context: Context): Int = 0

        override fun getHeadlineTextAppearance(): Int = R.style.TeaserCardSmallHeadline

        override fun getFabSize(context: Context): Int {
            return context.resources.getDimensionPixelSize(R.dimen.vert_small_teaser_media_icon_size)
        }

        override fun getSeparatorColor(context: Context): Int {
            return ContextCompat.getColor(context, R.color.teaser_separator_color)
        }

        override fun getTimestampTextAppearance(): Int = R.style.TeaserCardBottomText

        override fun getTagTextAppearance(): Int =
            if (isTagClickable()) {
                R.style.TeaserCardTag_PrimaryColor
            } else {
                R.style.TeaserCardTag
            }

        override fun getImageHeight(resources: Resources): Int {
            return resources.getDimensionPixelSize(R.dimen.vert_small_teaser_image_height)
        }

        override fun getHeadlineLines(context: Context): Int {
            // Uses the device's current configuration, not the card's own orientation field, so
            // smallCardAlt, built with Landscape, still gets 4 lines while the device is upright.
            val isPortrait = context.resources.configuration.orientation == ORIENTATION_PORTRAIT
            return if (isPortrait) 4 else 3
        }

        override fun shouldShowLeadText(context: Context): Boolean = false

        override fun getCommentsTint(context: Context): Int {
            return ContextCompat.getColor(context, R.color.primary_text_color)
        }

        override fun getGapPadding(context: Context): Int {
            return context.resources.getDimensionPixelSize(R.dimen.article_cover_share_icon_small_padding)
        }

    }

    /**
     * Inherits sizes, headline line count and the comments flag from LargeCard; the comments flag
     * stays at its default true because only orientation is forwarded.
     */
    class OpinionLargeCard(
        orientation: Orientation
    ) : LargeCard(orientation = orientation) {

        override fun getHeadlineTextAppearance() = R.style.TeaserCardLargeHeadline_Opinion

        override fun getTimestampTextAppearance() = R.style.TeaserCardBottomText_OpinionTimestamp

        /**
         * Unlike the parent, ignores isTagClickable and always returns the opinion tag style.
         */
        override fun getTagTextAppearance() = R.style.TeaserCardTag_Opinion

        override fun getSeparatorColor(context: Context): Int {
            return ContextCompat.getColor(context, R.color.teaser_opinion_separator_color)
        }

        override fun getBackgroundColor(context: Context): Int {
            return ContextCompat.getColor(context, R.color.opinion_teaser_background_color)
        }

        override fun getCommentsTint(context: Context): Int {
            // White tint paired with the opinion background color, in place of the primary text
            // color used by the parent.
            return ContextCompat.getColor(context, android.R.color.white)
        }
    }

    /**
     * Small opinion teaser; like OpinionLargeCard it forwards only orientation, so comments stay
     * enabled and the headline line count still follows device rotation.
     */
    class OpinionSmallCard(
        orientation: Orientation
    ) : SmallCard(orientation) {

        override fun getHeadlineTextAppearance() = R.style.TeaserCardSmallHeadline_Opinion

        override fun getTimestampTextAppearance() = R.style.TeaserCardBottomText_OpinionTimestamp

        /**
         * Always the opinion tag style, whatever tapTagEnabled says.
         */
        override fun getTagTextAppearance() = R.style.TeaserCardTag_Opinion

        override fun getSeparatorColor(context: Context): Int {
            return ContextCompat.getColor(context, R.color.teaser_opinion_separator_color)
        }

        override fun getBackgroundColor(context: Context): Int {
            return ContextCompat.getColor(context, R.color.opinion_teaser_background_color)
        }

        override fun getImageHeight(resources: Resources): Int {
            return resources.getDimensionPixelSize(R.dimen.vert_small_teaser_image_height)
        }

        override fun getCommentsTint(context: Context): Int {
            return ContextCompat.getColor(context, android.R.color.white)
        }
    }
}
