/*
 * Groups three string fields of author data; as a data class, instances compare by value.
 */
package com.solrodor.library.data.cache.dbcache.dbhelper.articles

data class EncodedAuthors(val ids: String, val names: String, val imageUrls: String)
