// View bindings of the newer start's layouts, written as the Android plugin generates them.
package com.jaltevio.main.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.jaltevio.main.R
import com.jaltevio.main.ui.splash.initialization.InitializationErrorView
import com.jaltevio.main.ui.splash.onboarding.OnboardingWelcomeView

/**
 * Only the root is kept; no child views are looked up.
 */
class SplashBinding private constructor(private val rootView: View) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Inflated with no parent, so layout_ attributes on the layout's root are not applied.
         */
        fun inflate(inflater: LayoutInflater): SplashBinding = SplashBinding(inflater.inflate(R.layout.splash, null, false))
    }
}

/**
 * The three views are looked up once at construction, and a missing id fails there.
 */
internal class FragmentInitializationBinding private constructor(private val rootView: View) : ViewBinding {
    val initializationErrorView: InitializationErrorView = rootView.findViewById(R.id.initializationErrorView)
    val onboardingWelcomeView: OnboardingWelcomeView = rootView.findViewById(R.id.onboardingWelcomeView)
    val logoImageView: ImageView = rootView.findViewById(R.id.logoImageView)

    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View) = FragmentInitializationBinding(view)
    }
}

class InitializationErrorBinding private constructor(private val rootView: View) : ViewBinding {
    val loadingProgress: ProgressBar = rootView.findViewById(R.id.loadingProgress)
    val bottomMessageTextView: TextView = rootView.findViewById(R.id.bottomMessageTextView)
    val retryButton: Button = rootView.findViewById(R.id.retryButton)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * By default the layout is inflated detached, with no parent. With attach true, inflate
         * returns the parent instead of the inflated root, so getRoot gives the parent and the
         * lookups search the parent's whole tree.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            InitializationErrorBinding(inflater.inflate(R.layout.initialization_error, parent, attach))
    }
}
