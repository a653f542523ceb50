/*
 * Describes the session event type: its endpoint, type tag and classes. One shared mapper from the
 * dependency provider fills both the database and the remote roles.
 */
package app.events.mapper

import app.events.DependencyProvider
import com.alsazo.datacollector.data.remote.model.ApiEventSessionList

class SessionEventType: EventType {
    private val mapper = DependencyProvider.Instance.eventSender()

    override fun baseUrl() = "https://collector.example/apps-session/v2"

    override fun remoteMapper() = mapper

    override fun remoteClass() = ApiEventSessionList::class.java

    override fun type() = "event_session"

    override fun userEventClass() = UserEvent.Session::class.java

    /**
     * The cast is unchecked. The mapper only handles UserEvent.Session, matching userEventClass().
     */
    @Suppress("UNCHECKED_CAST")
    override fun databaseMapper(): EventMapper.Database<Any> = mapper as EventMapper.Database<Any>
}
