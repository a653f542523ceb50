package com.jaltevio.article.ui.wrapper

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Simply wraps call to [Fragment.getArguments], failing when the fragment has no arguments.
 */
class FragmentArgumentsProvider(private val fragment: Fragment) : () -> Bundle {
    override fun invoke(): Bundle {
        return fragment.arguments
            ?: throw IllegalStateException("Fragment $fragment has null arguments")
    }
}
