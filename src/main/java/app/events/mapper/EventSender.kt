/*
 * Turns a session user event into a stored event row, and stored rows into the remote session
 * payload. toEntity stamps each row with the current session id, the clock reading and the last
 * known coordinates. fromEntities later rebuilds each row as an API session and adds the device
 * and app fields from the app info, which no row holds.
 */
package app.events.mapper

import app.events.DependencyProvider
import app.events.location.LocationManager
import app.tracking.session.SessionManager
import app.tracking.session.TimeProvider
import com.alsazo.datacollector.data.persistence.EventEntity
import com.alsazo.datacollector.data.remote.model.ApiEventSession
import com.alsazo.datacollector.data.remote.model.ApiEventSessionList

/**
 * Maps [UserEvent.Session]s to entities and entities to the API event session list.
 */
class EventSender(
        private val appConfig: DependencyProvider.AppInitializer.AppInfo,
        private val sessionManager: SessionManager,
        private val locationManager: LocationManager,
        private val currentTimeInMillis: TimeProvider
): EventMapper.Database<UserEvent.Session>,
    EventMapper.Remote<ApiEventSessionList> {

    /**
     * Each entity becomes one API session in the same order, and an empty list gives an empty
     * session list. The stored time, type and the two trailing fields are not sent.
     */
    override fun fromEntities(entities: List<EventEntity>): ApiEventSessionList {

        fun toApiSession(entity: EventEntity): ApiEventSession {
            return ApiEventSession(
                    entity.sessionId,
                    entity.userId,
                    entity.ssoUserId,
                    appConfig.os,
                    appConfig.osVersion,
                    appConfig.deviceModel,
                    appConfig.appVersion,
                    appConfig.appName,
                    entity.latitude,
                    entity.longitude
            )
        }

        return ApiEventSessionList(entities.map(::toApiSession))
    }

    /**
     * A null ssoUserId is stored as an empty string, so it reaches the API as empty rather than
     * null.
     */
    override fun toEntity(userEvent: UserEvent.Session): EventEntity {
        // The location is read once, at mapping time. Both coordinates are null until the location
        // service has a fix.
        val coordinates = locationManager.getLocation()

        // The last two fields stay empty for session events.
        return EventEntity(
                sessionManager.getSessionId(),
                userEvent.userId,
                userEvent.ssoUserId ?: "",
                currentTimeInMillis.obtain(),
                coordinates.latitude,
                coordinates.longitude,
                EventMetadata.sessionEventType.type(),
                "",
                ""
        )
    }
}
