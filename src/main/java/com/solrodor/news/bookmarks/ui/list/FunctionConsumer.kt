/*
 * Adapts a Kotlin function into an RxJava Consumer that calls it with each item.
 */
package com.solrodor.news.bookmarks.ui.list

import io.reactivex.functions.Consumer

internal class FunctionConsumer(private val function: (Any) -> Unit) : Consumer<Any> {

    override fun accept(t: Any) {
        function.invoke(t)
    }
}
