package valtarex

import io.reactivex.functions.Consumer

internal object ErrorConsumer : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        // Errors are only handed to k.a.b_2.b; no prefs are written on failure.
        k.a.b_2.b(e)
    }
}
