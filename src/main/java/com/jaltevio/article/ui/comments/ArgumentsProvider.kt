/*
 * Supplies a fragment's arguments Bundle on demand and throws IllegalStateException when it is
 * null.
 */
package com.jaltevio.article.ui.comments

import android.os.Bundle
import androidx.fragment.app.Fragment

class ArgumentsProvider(private val fragment: Fragment) : () -> Bundle {
    override fun invoke(): Bundle {
        return fragment.arguments ?: error("Fragment $fragment has null arguments")
    }
}
