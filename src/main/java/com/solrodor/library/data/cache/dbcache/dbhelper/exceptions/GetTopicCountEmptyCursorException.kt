/*
 * Exception carrying errorMessage as its message; equal messages make instances compare equal.
 */
package com.solrodor.library.data.cache.dbcache.dbhelper.exceptions

data class GetTopicCountEmptyCursorException(val errorMessage: String) : Exception(errorMessage)
