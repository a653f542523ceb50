/*
 * Exception whose message is errorMessage; data class equality and toString are built from that
 * field.
 */
package com.solrodor.library.data.cache.dbcache.dbhelper.exceptions

data class GetTopicCountSqliteException(val errorMessage: String) : Exception(errorMessage)
