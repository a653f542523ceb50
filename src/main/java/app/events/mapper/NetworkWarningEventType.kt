/*
 * Registers the network warning event type with one NetworkWarningMapper, taken from
 * DependencyProvider at construction and serving as both its database and remote mapper.
 */
package app.events.mapper

import app.events.DependencyProvider
import com.alsazo.datacollector.data.remote.model.ApiEventNetworkWarningList

class NetworkWarningEventType : EventMetadata {

    private val networkWarningMapper = DependencyProvider.getNetworkWarningMapper()

    @Suppress("UNCHECKED_CAST")
    override fun getDatabaseMapper() = networkWarningMapper as EventMapper.Database<Any>

    override fun getRemoteMapper() = networkWarningMapper
    override fun getRemoteClass() = ApiEventNetworkWarningList::class.java
    override fun getUserEventClass() = UserEvent.NetworkWarningEvent::class.java
    override fun getBaseUrl() = "https://collector.example/apps-network/v2"
    /**
     * NetworkWarningMapper writes this string as each entity's eventType.
     */
    override fun type() = "network_warning"
}
