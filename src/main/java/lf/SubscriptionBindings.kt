// View bindings of the subscription view's layouts, written as the Android plugin generates them.
package lf

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.jaltevio.subscription.R
import com.jaltevio.subscription.ui.view.SubscriptionPackageView

/**
 * Binds the subscription view's views by id from a root found inside the inflated layout; each
 * lookup runs once, when the binding is built.
 */
class SubscriptionViewBinding private constructor(private val rootView: View) : ViewBinding {
    val lblPremiumSubscribedTitle: TextView = rootView.findViewById(R.id.lblPremiumSubscribedTitle)
    /**
     * This is the only nullable view of the binding, so it alone may be missing from the layout.
     */
    val lblSubtitle: TextView? = rootView.findViewById(R.id.lblSubtitle)
    val llAlreadySubscribed: View = rootView.findViewById(R.id.llAlreadySubscribed)
    val restoreButton: Button = rootView.findViewById(R.id.restoreButton)
    val rlLoading: View = rootView.findViewById(R.id.rlLoading)
    val llPackages: View = rootView.findViewById(R.id.llPackages)
    val annualPackage: SubscriptionPackageView = rootView.findViewById(R.id.annualPackage)
    val monthlyPackage: SubscriptionPackageView = rootView.findViewById(R.id.monthlyPackage)
    /**
     * This is a ViewStub: its layout is not inflated until the stub is, so the views inside it are
     * not part of this binding.
     */
    val errorStub: ViewStub = rootView.findViewById(R.id.errorStub)
    val terms: TextView = rootView.findViewById(R.id.terms)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * The root is subscriptionViewRoot inside the inflated layout, not the layout's top view.
         * With attachToParent true, inflate returns parent, and the lookup then searches the whole
         * parent.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean) =
            SubscriptionViewBinding(inflater.inflate(R.layout.subscription_view, parent, attachToParent).findViewById(R.id.subscriptionViewRoot))
    }
}

/**
 * Binds one package's title, description, offer and purchase button, all found under
 * subscriptionPackageRoot in the same way as the subscription view.
 */
class SubscriptionPackageBinding private constructor(private val rootView: View) : ViewBinding {
    val tvTitle: TextView = rootView.findViewById(R.id.tvTitle)
    val tvDescription: TextView = rootView.findViewById(R.id.tvDescription)
    val tvOffer: TextView = rootView.findViewById(R.id.tvOffer)
    val btnPurchase: Button = rootView.findViewById(R.id.btnPurchase)

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean) =
            SubscriptionPackageBinding(inflater.inflate(R.layout.subscription_package, parent, attachToParent).findViewById(R.id.subscriptionPackageRoot))
    }
}

/**
 * Binds the error text and retry button of a view that is already inflated; bind itself inflates
 * nothing.
 */
class ErrorBinding private constructor(private val rootView: View) : ViewBinding {
    val errorText: TextView = rootView.findViewById(R.id.errorText)
    val retryButton: Button = rootView.findViewById(R.id.retryButton)

    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View) = ErrorBinding(view)
    }
}
