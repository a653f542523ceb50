package articlecontent

import cache.ViewCache
import com.google.common.cache.Cache
import com.jaltevio.domain.model.content.Content

/** The views made for an article's blocks, in one cache per registered [ViewCache.CacheSpec]. */
class ContentCache {
    fun interface Factory {
        fun create(): ContentCache
    }

    interface Listener<in V> {
        val identifier: String get() = javaClass.name
    }

    private val caches = mutableMapOf<String, Cache<Content, Any>>()

    @Suppress("UNCHECKED_CAST")
    fun register(listener: Listener<*>) {
        if (listener is ViewCache.CacheSpec<*>) caches.getOrPut(listener.identifier) { listener.create() as Cache<Content, Any> }
    }

    fun put(identifier: String, content: Content, view: Any) {
        caches[identifier]?.put(content, view)
    }

    fun get(identifier: String, content: Content): Any? = caches[identifier]?.getIfPresent(content)

    /** The view that any of the caches holds for [content]. */
    fun find(content: Content): Any? = caches.values.firstNotNullOfOrNull { it.getIfPresent(content) }

    fun clear() = caches.values.forEach { it.invalidateAll() }
}
