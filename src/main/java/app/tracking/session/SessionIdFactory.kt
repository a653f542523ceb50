/*
 * Supplies session ids; the default implementation returns a new random UUID string per call.
 */
package app.tracking.session

import java.util.UUID

interface SessionIdFactory {
    fun generate(): String

    class RandomUuidFactory : SessionIdFactory {
        override fun generate(): String {
            return UUID.randomUUID().toString()
        }
    }
}
