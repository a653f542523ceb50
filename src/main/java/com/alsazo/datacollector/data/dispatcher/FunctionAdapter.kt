/*
 * Wraps a Kotlin lambda as an RxJava Function that calls it directly.
 */
package com.alsazo.datacollector.data.dispatcher

import io.reactivex.functions.Function

internal class FunctionAdapter(private val function: (Any) -> Any) : Function<Any, Any> {
    override fun apply(t: Any): Any = function(t)
}
