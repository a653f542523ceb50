package analytics

import logging.Logger
import nf.EntitlementItem

/** The subscription offer's analytics: this build has no analytics service, so the events go to the log. */
class AnalyticsRepository {
    fun trackDismiss(triggerKey: String) = Logger.d("subscription dismissed: %s", triggerKey)

    fun trackPageSelected(item: EntitlementItem?) = Logger.d("subscription page: %s", item?.triggerKey)
}
