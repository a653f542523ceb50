// View binding of the subscription offer's layout, written as the Android plugin generates it.
package databinding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.jaltevio.subscription.R
import com.jaltevio.subscription.ui.view.SubscriptionView

/**
 * Looks up each view of the subscription dialog's root once, when bind wraps it. Header and Error
 * are nested bindings over their own roots, so their ids are searched only inside those views.
 */
class DialogSubscriptionBinding private constructor(private val rootView: View) : ViewBinding {
    val scrollView: ScrollView = rootView.findViewById(R.id.scrollView)
    val header = Header(rootView.findViewById(R.id.header))
    val groupOfferings: View = rootView.findViewById(R.id.groupOfferings)
    val pager: ViewPager2 = rootView.findViewById(R.id.pager)
    val tabs: TabLayout = rootView.findViewById(R.id.tabs)
    val subscriptionView: SubscriptionView = rootView.findViewById(R.id.subscriptionView)
    /**
     * Named errorView, but it holds an Error binding; errorView.getRoot() gives the view itself.
     */
    val errorView = Error(rootView.findViewById(R.id.errorView))

    override fun getRoot(): View = rootView

    class Header(private val rootView: View) : ViewBinding {
        val background: View = rootView.findViewById(R.id.background)
        val ivBackArrow: ImageView = rootView.findViewById(R.id.ivBackArrow)
        val ivClose: ImageView = rootView.findViewById(R.id.ivClose)

        override fun getRoot(): View = rootView
    }

    class Error(private val rootView: View) : ViewBinding {
        val message: TextView = rootView.findViewById(R.id.message)
        val button: Button = rootView.findViewById(R.id.button)

        override fun getRoot(): View = rootView
    }

    companion object {
        /**
         * Takes a view that is already inflated and does not inflate it. A view missing one of the
         * ids throws here, while the fields are assigned, not later.
         */
        fun bind(view: View) = DialogSubscriptionBinding(view)
    }
}
