/*
 * Joins strings by appending the separator after every item, then trimming the final one with
 * removeLastAppearanceOf.
 */
package com.solrodor.library.utils

internal class ListJoinFunction(private val separator: Char): (List<String>) -> String {
    override fun invoke(it: List<String>): String {
        var accumulator = ""
        for (authorName in it) {
            accumulator += authorName
            accumulator += separator
        }
        return with(ArticleTextUtils) { accumulator.removeLastAppearanceOf(separator) }
    }
}
