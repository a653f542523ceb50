// View bindings of the newer onboarding's layouts, written as the Android plugin generates them.
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import main.R

/**
 * Binds the onboarding screen from its existing root: the value pages' pager, its dots indicator
 * and the continue and login buttons, each looked up once in the constructor.
 */
class FragmentOnboardingBinding private constructor(private val rootView: View) : ViewBinding {
    val vpValues: ViewPager2 = rootView.findViewById(R.id.vpValues)
    val dotsIndicator: DotsIndicator = rootView.findViewById(R.id.dotsIndicator)
    val continueButton: Button = rootView.findViewById(R.id.continueButton)
    val loginButton: Button = rootView.findViewById(R.id.loginButton)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Expects the onboarding root to be inflated already; it does not inflate.
         */
        fun bind(view: View) = FragmentOnboardingBinding(view)
    }
}

/**
 * The welcome page's binding, which inflates its own layout without a parent, so the caller must
 * attach the root itself.
 */
class ViewOnboardingWelcomeBinding private constructor(private val rootView: View) : ViewBinding {
    val lavWelcome: LottieAnimationView = rootView.findViewById(R.id.lavWelcome)
    val title: TextView = rootView.findViewById(R.id.title)
    val description: TextView = rootView.findViewById(R.id.description)
    val button: Button = rootView.findViewById(R.id.button)

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater) = ViewOnboardingWelcomeBinding(inflater.inflate(R.layout.view_onboarding_welcome, null, false))
    }
}
