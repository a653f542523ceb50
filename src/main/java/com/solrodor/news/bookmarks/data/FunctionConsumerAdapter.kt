/*
 * Wraps a Kotlin function so it can be passed where Rx expects a Consumer.
 */
package com.solrodor.news.bookmarks.data

import io.reactivex.functions.Consumer

internal class FunctionConsumerAdapter<T>(private val function: (T) -> Unit) : Consumer<T> {
    override fun accept(o: T) {
        function.invoke(o)
    }
}
