/*
 * A separate catchable exception type; errorMessage is passed through as the Exception message.
 */
package com.solrodor.library.data.cache.dbcache.dbhelper.exceptions

data class GetTopicCountZeroException(val errorMessage: String) : Exception(errorMessage)
