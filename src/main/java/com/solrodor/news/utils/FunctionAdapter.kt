/*
 * Adapts a Kotlin lambda to the RxJava Function interface.
 */
package com.solrodor.news.utils

import io.reactivex.functions.Function

internal class FunctionAdapter<T : Any, R : Any>(private val mapper: (T) -> R) : Function<T, R> {
    override fun apply(value: T): R {
        return mapper(value)
    }
}
