/*
 * Supplies ViewModel CreationExtras from the given producer when one is set; otherwise it uses the
 * hosting activity's defaults, which requires an attached fragment.
 */
package com.jaltevio.mynews.ui.latestnews

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasProvider(private val extrasProducer: (() -> CreationExtras)?, private val fragment: Fragment) : () -> CreationExtras {
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
