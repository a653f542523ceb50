/*
 * Logs a throwable through Timber at error level.
 */
package com.solrodor.news.bookmarks.data

import timber.log.Timber

internal object ErrorLoggingFunction : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        Timber.e(e)
    }
}
