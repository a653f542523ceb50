package com.jaltevio.mvi

import io.reactivex.Observable

/**
 * Takes a view's intents and gives the states the view renders.
 */
interface MviViewModel<I : MviIntent, S : MviViewState> {
    fun processIntents(intents: Observable<I>)
    fun states(): Observable<S>
}
