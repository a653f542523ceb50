/*
 * Wraps a no-argument Kotlin lambda as an RxJava Action that calls it on run.
 */
package com.solrodor.news.privacy

internal class Function0Action(
    private val function: () -> Unit
) : io.reactivex.functions.Action  {

    override fun run() = function()
}
