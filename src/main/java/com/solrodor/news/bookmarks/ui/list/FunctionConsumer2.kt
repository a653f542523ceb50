/*
 * Adapts a Unit-returning Kotlin lambda to an Rx Consumer that calls it for each item.
 */
package com.solrodor.news.bookmarks.ui.list

import io.reactivex.functions.Consumer

internal class FunctionConsumer2<T : Any>(private val function: (T) -> Unit) : Consumer<T> {

    override fun accept(item: T) {
        function(item)
    }
}
