/*
 * Supplies ViewModel creation extras from the given producer, or else from the fragment's host
 * activity.
 */
package com.jaltevio.topic.ui.homefeed

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityExtrasSupplier(
  private val extrasProducer: (() -> CreationExtras)?,
  private val fragment: Fragment,
) : () -> CreationExtras {
  override fun invoke(): CreationExtras {
    // Skipped when no producer was passed.
    extrasProducer?.invoke()?.let { return it }
    return fragment.requireActivity().defaultViewModelCreationExtras
  }
}
