package com.solrodor.news.ui.topic.main.fragment

import com.jaltevio.mvi.MviViewState
import com.solrodor.library.data.data.Taco

/**
 * The pager's topics; resetPosition is set when the selected topics changed.
 */
data class TopicsPagerViewState(
    val loading: Boolean,
    val tacos: List<Taco>,
    val resetPosition: Boolean
) : MviViewState {

    companion object {
        fun idle() = TopicsPagerViewState(loading = false, tacos = emptyList(), resetPosition = false)
    }
}
