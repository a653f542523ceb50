/*
 * Caches values per article url for thirty minutes. put stamps each entry with the clock's time,
 * and get removes any older entry and returns null for it. The Clock is a constructor parameter,
 * so a caller can supply a fixed time to control expiry.
 */
package app.util

class ValueHolder<T> internal constructor(private val currentTime: Clock = Clock.SystemClock())  {

    private val cache = mutableMapOf<String, CacheableContent<T>>()

    /**
     * The check is strictly greater than, so an entry exactly 1,800,000 ms old is still served.
     */
    private fun isExpired(ttl: Long, content: CacheableContent<T>) = (currentTime.get() - content.timestamp > ttl)

    fun CacheableContent<T>.isExpired() = isExpired(CACHE_DURATION, this)

    fun get(articleUrl: String): T? = cache[articleUrl]?.let { cacheableContent ->
        when (cacheableContent.isExpired()) {
            true -> cache.remove(articleUrl).let { null }
            else -> cacheableContent.content
        }
    }

    fun put(articleUrl: String, content: T) {
        cache.put(articleUrl, CacheableContent(currentTime.get(), content))
    }

    interface Clock {
        fun get() : Long

        class SystemClock: Clock {
            override fun get() = System.currentTimeMillis()
        }
    }

    data class CacheableContent<out T>(val timestamp: Long, val content: T)

    companion object {
        private const val CACHE_DURATION = 30 * 60 * 1000L
    }
}
