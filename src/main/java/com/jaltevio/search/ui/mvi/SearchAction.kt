/*
 * Defines three search actions: loading trending tags, querying with text, and clearing the
 * search.
 */
package com.jaltevio.search.ui.mvi

import com.jaltevio.mvi.MviAction

sealed class SearchAction : MviAction {
    object LoadTrendingAction : SearchAction()
    data class QueryAction(val text: String) : SearchAction()
    object ClearSearchAction : SearchAction()
}
