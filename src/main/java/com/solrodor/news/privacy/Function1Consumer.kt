/*
 * Wraps a one-argument Kotlin lambda as an RxJava Consumer that passes each accepted value to it.
 */
package com.solrodor.news.privacy

internal class Function1Consumer<T>(
    private val callback: (T) -> Unit
) : io.reactivex.functions.Consumer<T> {

    override fun accept(value: T) = callback(value)
}
