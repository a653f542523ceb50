/*
 * A distinct exception type, so callers can catch this case separately; errorMessage becomes the
 * message.
 */
package com.solrodor.library.data.cache.dbcache.dbhelper.exceptions

data class GetTopicCountNullCursorException(val errorMessage: String) : Exception(errorMessage)
