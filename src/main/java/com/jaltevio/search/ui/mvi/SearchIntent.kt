/*
 * Defines three search intents: the initial one, a query carrying its text, and clearing the
 * search.
 */
package com.jaltevio.search.ui.mvi

import com.jaltevio.mvi.MviIntent

sealed class SearchIntent : MviIntent {
    object InitialIntent : SearchIntent()
    data class QueryIntent(val query: String) : SearchIntent()
    object ClearSearchIntent : SearchIntent()
}
