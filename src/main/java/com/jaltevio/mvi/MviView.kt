package com.jaltevio.mvi

import io.reactivex.Observable

/**
 * The view side of an MVI screen: the intents it emits and the state it renders.
 */
interface MviView<I : MviIntent, in S : MviViewState> {
    fun intents(): Observable<I>

    fun render(state: S)
}
