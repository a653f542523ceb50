/*
 * Maps every Unit emission to the same shared ClearSearchIntent object and ignores the value it
 * receives.
 */
package com.jaltevio.search.ui

import com.jaltevio.search.ui.mvi.SearchIntent
import io.reactivex.functions.Function

internal object ClearSearchMapper : Function<Unit, SearchIntent.ClearSearchIntent> {
    override fun apply(it: Unit): SearchIntent.ClearSearchIntent =
            SearchIntent.ClearSearchIntent
}
