/*
 * Supplies view-model creation extras, taking the caller's producer when one is given and
 * otherwise the host activity's defaults, which needs an attached fragment.
 */
package com.jaltevio.savedarticles.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

internal class ActivityCreationExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke()
            ?: fragment.requireActivity().defaultViewModelCreationExtras
}
