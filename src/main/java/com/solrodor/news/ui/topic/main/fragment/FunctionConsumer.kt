/*
 * Adapts a Kotlin one-argument function to an RxJava Consumer and forwards each value, including
 * null, unchanged.
 */
package com.solrodor.news.ui.topic.main.fragment

import io.reactivex.functions.Consumer

internal class FunctionConsumer(private val function: Function1<Any?, Unit>) : Consumer<Any?> {

    override fun accept(t: Any?) {
        function.invoke(t)
    }
}
