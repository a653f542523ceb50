/*
 * Converts network warning events to stored entities, and back into API events for upload.
 * toEntity packs the thirteen timing and size metrics into one payload string and keeps the
 * collector type in additionalData. fromEntities parses that string back into a
 * NetworkWarningEvent, then copies its fields, together with the entity's session id and capture
 * time, into an ApiEventNetworkWarning.
 */
package app.events.mapper

import app.tracking.session.SessionManager
import app.tracking.session.TimeProvider
import com.alsazo.datacollector.data.persistence.EventEntity
import com.alsazo.datacollector.data.remote.model.ApiEventNetworkWarning
import com.alsazo.datacollector.data.remote.model.ApiEventNetworkWarningList

class NetworkWarningMapper(
    private val sessionManager: SessionManager,
    private val currentTimeInMillis: TimeProvider
) : EventMapper.Database<UserEvent.NetworkWarningEvent>,
    EventMapper.Remote<ApiEventNetworkWarningList> {

    // Metrics are stored in the payload as a comma-separated list
    private fun UserEvent.NetworkWarningEvent.joinMetrics() = listOf(
        restDuration,
        pageLoadDuration,
        totalTransferSize,
        totalResourceLoadDuration,
        bodySize,
        totalResourceTransferSize,
        networkMetrics.domainLookupStart,
        networkMetrics.domainLookupEnd,
        networkMetrics.fetchStart,
        networkMetrics.responseStart,
        networkMetrics.responseEnd,
        networkMetrics.domInteractive,
        networkMetrics.domComplete
    ).joinToString(", ")

    /**
     * No location is stored for this type, and capturedAt comes from the injected TimeProvider.
     */
    override fun toEntity(userEvent: UserEvent.NetworkWarningEvent): EventEntity {
        return EventEntity(
            sessionId = sessionManager.getSessionId(),
            sessionStartedAt = "",
            sessionStartedTz = "",
            capturedAt = currentTimeInMillis.obtain(),
            latitude = null,
            longitude = null,
            eventType = EventMetadata.networkWarningType.type(),
            payload = userEvent.joinMetrics(),
            additionalData = userEvent.networkCollectorType
        )
    }

    /**
     * Each position must match joinMetrics' order. For example, restDuration 120 and
     * pageLoadDuration 900 are written as "120, 900, ..." and read back as metrics[0] and
     * metrics[1].
     */
    private fun String.parseMetrics(networkType: String): UserEvent.NetworkWarningEvent {
        // Splitting on the joiner's ", " separator and trimming gives 13 numbers. A payload with
        // fewer parts throws IndexOutOfBoundsException below, and a non-numeric part throws
        // NumberFormatException.
        val metrics = split(", ").map { it.trim().toLong() }

        // The event only carries the parsed numbers. Its session is not read by toNetworkWarning,
        // which takes the session id from the entity.
        return UserEvent.NetworkWarningEvent(
            session = UserEvent.Session("", ""),
            restDuration = metrics[0],
            pageLoadDuration = metrics[1],
            totalTransferSize = metrics[2],
            totalResourceLoadDuration = metrics[3],
            bodySize = metrics[4],
            totalResourceTransferSize = metrics[5],
            networkCollectorType = networkType,
            networkMetrics = UserEvent.NetworkWarningEvent.NetworkMetrics(
                domainLookupStart = metrics[6],
                domainLookupEnd = metrics[7],
                fetchStart = metrics[8],
                responseStart = metrics[9],
                responseEnd = metrics[10],
                domInteractive = metrics[11],
                domComplete = metrics[12]
            )
        )
    }

    private fun EventEntity.toNetworkWarning(): ApiEventNetworkWarning {
        // additionalData holds the collector type saved by toEntity, so it becomes
        // networkCollectorType again.
        val userEvent = payload.parseMetrics(additionalData)
        return ApiEventNetworkWarning(
            sessionId,
            capturedAt,
            userEvent.restDuration,
            userEvent.pageLoadDuration,
            userEvent.totalTransferSize,
            userEvent.totalResourceLoadDuration,
            userEvent.bodySize,
            userEvent.totalResourceTransferSize,
            userEvent.networkCollectorType,
            userEvent.networkMetrics.domainLookupStart,
            userEvent.networkMetrics.domainLookupEnd,
            userEvent.networkMetrics.fetchStart,
            userEvent.networkMetrics.responseStart,
            userEvent.networkMetrics.responseEnd,
            userEvent.networkMetrics.domInteractive,
            userEvent.networkMetrics.domComplete
        )
    }

    /**
     * Every entity is mapped in one pass, so a single malformed payload makes the whole call
     * throw.
     */
    override fun fromEntities(entities: List<EventEntity>) =
        ApiEventNetworkWarningList(entities.map { it.toNetworkWarning() })
}
