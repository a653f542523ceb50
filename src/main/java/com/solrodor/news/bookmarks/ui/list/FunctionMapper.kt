/*
 * Adapts a Kotlin lambda to an Rx Function that calls it on each item.
 */
package com.solrodor.news.bookmarks.ui.list

import io.reactivex.functions.Function

internal class FunctionMapper<T : Any, R>(private val function: (T) -> R) : Function<T, R> {

    override fun apply(item: T): R = function(item)
}
