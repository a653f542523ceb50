/*
 * Removes every id in the input from allIds; for example, [a, b, c] minus [b] gives [a, c].
 */
package com.solrodor.news.bookmarks.data

import io.reactivex.functions.Function

internal class ExcludeIdsMapper(private val allIds: List<String>) : Function<List<String>, List<String>> {
    override fun apply(it: List<String>) = allIds - it
}
