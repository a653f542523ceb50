/*
 * An Rx predicate that passes only items that are not instances of the given class.
 */
package com.solrodor.news.bookmarks.ui.list

import io.reactivex.functions.Predicate

internal class NotInstancePredicate<T : Any>(private val type: Class<*>) : Predicate<T> {
    
    override fun test(item: T) = !type.isInstance(item)
}
