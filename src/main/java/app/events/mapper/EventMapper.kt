/*
 * Keeps one database mapper and one remote mapper per registered event type and hands them out by
 * class. Both lists are filled in EventMetadata.eventTypes order, so an index from EventMetadata's
 * lookup functions points at the matching type's mapper.
 */
package app.events.mapper

import app.tracking.api.DataCollectorApi
import com.alsazo.datacollector.data.persistence.EventEntity

open class EventMapper {

    interface Database<T> {
        fun toEntity(value: T): EventEntity
    }

    interface Remote<out T> {
        fun fromEntities(entities: List<EventEntity>): T
    }

    private val remoteMappers = ArrayList<Remote<Any>>()

    private val databaseMappers = ArrayList<Database<Any>>()

    init {
        EventMetadata.eventTypes.forEach {
            databaseMappers.add(it.getDatabaseMapper())
            remoteMappers.add(it.getRemoteMapper())
        }
    }

    /**
     * An unregistered class gives index -1, so the list access throws IndexOutOfBoundsException.
     */
    open fun <T: UserEvent> getDatabaseMapper(userEventClass: Class<T>): Database<T> {
        @Suppress("UNCHECKED_CAST")
        return databaseMappers[EventMetadata.indexOfUserEventClass(userEventClass)] as Database<T>
    }

    open fun <T: DataCollectorApi.EventBody> getRemoteMapper(apiEventClass: Class<T>): Remote<T> {
        val pos = EventMetadata.indexOfRemoteClass(apiEventClass)
        @Suppress("UNCHECKED_CAST")
        return remoteMappers[pos] as Remote<T>
    }
}
