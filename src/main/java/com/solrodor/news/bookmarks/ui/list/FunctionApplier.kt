/*
 * Adapts a Kotlin lambda to an Rx Function that calls it once for each item.
 */
package com.solrodor.news.bookmarks.ui.list

import io.reactivex.functions.Function

internal class FunctionApplier<T : Any, R : Any?>(private val function: (T) -> R) : Function<T, R> {

    override fun apply(item: T): R = function(item)
}
