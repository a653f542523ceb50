package com.jaltevio.myaccount.ui

import com.arkivanov.mvikotlin.core.store.Bootstrapper
import com.arkivanov.mvikotlin.core.store.Executor
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory

/** A store of the account screens: its executor's messages are its new states. */
internal fun <I : Any, A : Any, S : Any, L : Any> StoreFactory.stateStore(
    name: String,
    initialState: S,
    executor: Executor<I, A, S, S, L>,
    bootstrapper: Bootstrapper<A>? = null,
): Store<I, S, L> = create(name = name, initialState = initialState, bootstrapper = bootstrapper, executorFactory = { executor }, reducer = { it })
