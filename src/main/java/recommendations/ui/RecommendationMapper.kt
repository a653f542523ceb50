/*
 * Converts a Recommendation into a TeaserListener.Snapshot for a compact card. The image url fills
 * the header, and the recommendation's type string decides the status label and the live and
 * opinion flags. The social headline becomes the first content line, and the first tag goes into
 * the media block. statusLabel reuses isLive and isOpinion, so the label always agrees with the
 * flags.
 */
package recommendations.ui

import app.teaser.CardSize
import app.teaser.TeaserListener
import app.teaser.TeaserListener.Snapshot
import recommendations.data.Recommendation

interface RecommendationMapper {

    fun map(recommendation: Recommendation): TeaserListener.Snapshot

    class DefaultRecommendationMapper : RecommendationMapper {

        override fun map(recommendation: Recommendation): Snapshot {

            val imageViewData = recommendation.image.url
            val statusType = statusLabel(recommendation.type)
            val liveEvent = isLive(recommendation.type)
            val referenceSize = CardSize.CompactSize
            val opinion = isOpinion(recommendation.type)
            val firstLineOfContentData = recommendation.socialHeadline
            val secondLineOfContentData = ""

            // An empty tag list gives an empty tag instead of calling first(). With tags ["Sport",
            // "Football"], only "Sport" is used.
            val tag = if (recommendation.tags.isEmpty()) "" else recommendation.tags.first()
            val media = Snapshot.Content.Media(
                    -1, tag)

            return Snapshot(

                    Snapshot.Header(imageViewData, statusType, liveEvent, referenceSize, opinion),
                    Snapshot.Content(firstLineOfContentData, secondLineOfContentData, media),
                    Snapshot.Flags("", -1, false, false, false),
                    false

            )
        }

        private fun isLive(type: String): Boolean =
                type == "live-event" || type == "live-event-clone" || type == "livematch" || type == "livenowentry"

        private fun isOpinion(type: String): Boolean =
                type == "opinion"

        /**
         * Examples: "livematch" gives "LIVE", "opinion" gives "Opinion", and any other type such
         * as "news" gives an empty label.
         */
        private fun statusLabel(type: String): String =
                if (isLive(type)) {
                    "LIVE"
                } else if (isOpinion(type)) {
                    "Opinion"
                } else {
                    ""
                }
    }
}
