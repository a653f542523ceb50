package logging

import timber.log.Timber

/** The newer version's log, over Timber (planted by `TimberInitializer`). */
object Logger {
    fun d(message: String, vararg args: Any?) = Timber.d(message, *args)

    fun debug(message: String) = Timber.d(message)

    fun d(throwable: Throwable, message: String) = Timber.d(throwable, message)

    fun log(message: String, vararg args: Any?) = Timber.d(message, *args)

    fun error(message: String) = Timber.e(message)

    fun error(throwable: Throwable) = Timber.e(throwable)

    fun logException(throwable: Throwable) = Timber.e(throwable)

    fun e(throwable: Throwable) = Timber.e(throwable)
}

/** The tree that `TimberInitializer` plants. */
typealias DebugTree = Timber.DebugTree
