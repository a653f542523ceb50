/*
 * Describes one event type and holds the fixed registry of all three types. Initializing the
 * companion builds each type, and each type builds its mapper through DependencyProvider, so the
 * companion must not be touched before AppInitializer has run.
 */
package app.events.mapper

interface EventMetadata {
    fun type(): String
    fun getDatabaseMapper(): EventMapper.Database<Any>
    fun getRemoteMapper(): EventMapper.Remote<Any>
    fun getRemoteClass(): Any
    fun getUserEventClass(): Any
    fun getBaseUrl(): String

    companion object EventTypes {
        val sessionEventType = SessionEventType()
        val articleReadType = ArticleReadEventType()
        val networkWarningType = NetworkWarningEventType()

        val eventTypes = listOf<EventMetadata>(sessionEventType,
            articleReadType,
            networkWarningType
        )

        /**
         * Returns the position in eventTypes, or -1 when no type has that class.
         */
        fun <T: Any> indexOfRemoteClass(apiEventClass: Class<T>): Int =
            eventTypes.indexOfFirst { it.getRemoteClass() == apiEventClass }

        fun <T> indexOfUserEventClass(userEventClass: Class<T>): Int =
            eventTypes.indexOfFirst { it.getUserEventClass() == userEventClass }
    }
}
