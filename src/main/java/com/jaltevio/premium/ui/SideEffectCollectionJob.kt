package com.jaltevio.premium.ui

import kotlinx.coroutines.CoroutineScope

class SideEffectCollectionJob(
    private val fragment: PremiumFragment,
) : suspend (CoroutineScope) -> Unit {

    // Hands every side effect of the view model to the fragment.
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.viewModel.sideEffects.collect(fragment::sideEffects)
    }
}
