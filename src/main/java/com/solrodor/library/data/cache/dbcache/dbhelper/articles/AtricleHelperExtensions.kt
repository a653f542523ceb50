/*
 * Cursor helpers: dbQuery forwards to query with omitted clauses as null, and
 * forEachAndCloseCursor runs the block once per row and closes the cursor on every path.
 */
package com.solrodor.library.data.cache.dbcache.dbhelper.articles

import android.database.Cursor
import com.solrodor.library.data.cache.dbcache.MirrorDatabaseHelper
import timber.log.Timber

fun MirrorDatabaseHelper.dbQuery(tableName: String,
                         columns: Array<String>? = null,
                         selection: String? = null,
                         selectionArgs: Array<String>? = null,
                         groupBy: String? = null,
                         having: String? = null,
                         sortOrder: String? = null): Cursor {

    return query(tableName, columns, selection, selectionArgs, groupBy, having, sortOrder)
}

fun Cursor.forEachAndCloseCursor(block: (Cursor) -> Unit) {
    if(count == 0) {
        this.close()
        return
    }

    try {
        moveToFirst()
        while (!isAfterLast) {
            block(this)
            moveToNext()
        }
    } catch (exc: Exception) {
        Timber.e(exc)
        throw exc
    } finally {
        this.close()
    }
}

/**
 * Removes every occurrence of the receiver's items from a copy of source, for example
 * listOf("a").removeFrom(listOf("a", "b", "a")) gives ["b"], and source is unchanged.
 */
fun List<String>.removeFrom(source: List<String>): List<String> {
    val result: MutableList<String> = source.toMutableList()

    result.removeAll(this)

    return result
}
inline fun withNotNullNorEmpty(value: List<String>?, block: (List<String>) -> String, returnInFail: String): String {
    // True when value is null, since null != false, or when it is empty; either way returnInFail
    // is returned.
    if (value?.isEmpty() != false) {
        return returnInFail
    }

    return block(value)
}
