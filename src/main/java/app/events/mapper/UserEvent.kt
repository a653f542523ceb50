/*
 * Defines the event payloads caused by the user. Article and network events each carry the Session
 * they belong to, so every event keeps its user ids.
 */
package app.events.mapper

/**
 * An event caused by the user.
 */
interface UserEvent {

    /**
     * The user of a session.
     */
    data class Session(val userId: String, val ssoUserId: String?): UserEvent

    /**
     * articleId and percentageViewed are plain Ints, and no range is enforced here.
     */
    data class ArticleData(val session: Session,
                           val articleId: Int,
                           val percentageViewed: Int
    ): UserEvent

    /**
     * Byte counters come split into mobile and wifi, received and transmitted, plus overall rx and
     * tx totals. Request counts are grouped separately.
     */
    data class NetworkWarning(val session: Session,
                             val rxMobile: Long,
                             val txMobile: Long,
                             val rxWifi: Long,
                             val txWifi: Long,
                             val rxBytes: Long,
                             val txBytes: Long,
                             val triggerCode: String,
                             val requestsCount: NetworkWarning.RequestsCount
    ): UserEvent {
        /**
         * Request counts by kind, kept together so the warning carries them as one value.
         */
        data class RequestsCount(
            val reqConfig: Long,
            val reqIcons: Long,
            val reqTopic: Long,
            val reqArticle: Long,
            val reqAuthor: Long,
            val reqTaboola: Long,
            val reqInstagram: Long
        )
    }

    /**
     * The timings and sizes of one slow page load, as the network collector measured them.
     */
    data class NetworkWarningEvent(val session: Session,
                                   val restDuration: Long,
                                   val pageLoadDuration: Long,
                                   val totalTransferSize: Long,
                                   val totalResourceLoadDuration: Long,
                                   val bodySize: Long,
                                   val totalResourceTransferSize: Long,
                                   val networkCollectorType: String,
                                   val networkMetrics: NetworkMetrics
    ): UserEvent {
        data class NetworkMetrics(
            val domainLookupStart: Long,
            val domainLookupEnd: Long,
            val fetchStart: Long,
            val responseStart: Long,
            val responseEnd: Long,
            val domInteractive: Long,
            val domComplete: Long
        )
    }
}
