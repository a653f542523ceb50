package com.jaltevio.mvi

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.subjects.PublishSubject

/**
 * The intents-to-states loop of a screen: each intent becomes an action, the actions become
 * results, and the results are folded into the state, starting from the initial state. The
 * initial intent is taken once, so a view bound again does not start over; the latest state is
 * kept for a view that subscribes later.
 */
class GenericMviViewModel<I : MviIntent, A : MviAction, R : MviResult, S : MviViewState>(
        private val initialIntentClass: Class<out I>,
        private val intentToAction: Function<I, A>,
        private val actionToResult: ObservableTransformer<A, R>,
        private val initialState: () -> S,
        private val reducer: BiFunction<S, R, S>
) : MviViewModel<I, S> {

    private val intents = PublishSubject.create<I>()

    private val states: Observable<S> = intents
            .publish { shared ->
                Observable.merge(
                        shared.filter { initialIntentClass.isInstance(it) }.take(1),
                        shared.filter { !initialIntentClass.isInstance(it) })
            }
            .map(intentToAction)
            .compose(actionToResult)
            .scan(initialState(), reducer)
            .distinctUntilChanged()
            .replay(1)
            .autoConnect(0)

    override fun processIntents(intents: Observable<I>) {
        intents.subscribe(this.intents)
    }

    override fun states(): Observable<S> = states
}
