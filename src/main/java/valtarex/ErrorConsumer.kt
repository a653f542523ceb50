package valtarex

import io.reactivex.functions.Consumer
import timber.log.Timber

internal object ErrorConsumer : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        // Errors are only handed to Timber.e; no prefs are written on failure.
        Timber.e(e)
    }
}
