/*
 * Creates a cache for a long-valued key; MapCacheFactory ignores that key.
 */
package com.alsazo.commenting.cache;

public interface CacheFactory {
	Cache2 create(CacheKey entry);

	class CacheKey {
		public final long keyValue;

		public CacheKey(long keyValue) {
			this.keyValue = keyValue;
		}
	}
}
