/*
 * Supplies a fragment's arguments bundle on demand, and fails with IllegalStateException rather
 * than returning null when the fragment has none.
 */
package com.jaltevio.subscription.ui

import android.os.Bundle
import androidx.fragment.app.Fragment

class ArgumentsProvider(private val fragment: Fragment) : () -> Bundle {
    override fun invoke(): Bundle {
        val arguments = fragment.arguments
        if (arguments == null) {
            throw IllegalStateException("Fragment $fragment has null arguments")
        }
        return arguments
    }
}
