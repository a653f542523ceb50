/*
 * Describes the session event type: its endpoint, type tag and classes. One shared mapper from the
 * dependency provider fills both the database and the remote roles.
 */
package app.events.mapper

import app.events.DependencyProvider
import com.alsazo.datacollector.data.remote.model.ApiEventSessionList

class SessionEventType: EventMetadata {
    private val mapper = DependencyProvider.getEventSender()

    override fun getBaseUrl() = "https://collector.example/apps-session/v2"

    override fun getRemoteMapper() = mapper

    override fun getRemoteClass() = ApiEventSessionList::class.java

    override fun type() = "event_session"

    override fun getUserEventClass() = UserEvent.Session::class.java

    /**
     * The cast is unchecked. The mapper only handles UserEvent.Session, matching userEventClass().
     */
    @Suppress("UNCHECKED_CAST")
    override fun getDatabaseMapper(): EventMapper.Database<Any> = mapper as EventMapper.Database<Any>
}
