/*
 * Adapts a Kotlin boolean function into an RxJava Predicate that returns the same result.
 */
package com.solrodor.news.bookmarks.ui.list

import io.reactivex.functions.Predicate

internal class FunctionPredicate(private val function: (Any) -> Boolean) : Predicate<Any> {

    override fun test(t: Any): Boolean = function.invoke(t)
}
