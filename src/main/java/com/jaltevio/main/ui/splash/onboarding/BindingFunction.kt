/*
 * Passes FragmentOnboardingBinding.bind to the viewBinding delegate as one reusable function
 * object.
 */
package com.jaltevio.main.ui.splash.onboarding

import android.view.View
import databinding.FragmentOnboardingBinding

internal object BindingFunction : (View) -> FragmentOnboardingBinding {
    override fun invoke(p0: View): FragmentOnboardingBinding = FragmentOnboardingBinding.bind(p0)
}
