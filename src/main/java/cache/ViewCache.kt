package cache

import articlecontent.ContentCache
import com.google.common.cache.Cache
import com.jaltevio.domain.model.content.Content

/** Caches of the views made for an article's blocks. */
interface ViewCache {
    /** How one cache is made: its size and the cache itself. */
    interface CacheSpec<V> : ContentCache.Listener<V> {
        val size: Int

        fun create(): Cache<Content, V>
    }
}
