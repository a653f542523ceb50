/*
 * Abstracts the millisecond clock so session timing can use an injected source.
 */
package app.tracking.session

interface TimeProvider {
    fun obtain(): Long

    class SystemTimeProvider : TimeProvider {
        override fun obtain(): Long {
            return System.currentTimeMillis()
        }
    }
}
