// View binding of the soft nag's layout, written as the Android plugin generates it.
package com.jaltevio.subscription.databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.jaltevio.subscription.R
import com.jaltevio.subscription.ui.view.SubscriptionView

/**
 * Holds the soft nag layout's views, each looked up by id once when the binding is made. Because
 * the properties are declared non-null, an id missing from the layout fails at construction rather
 * than at first use.
 */
class DialogSoftNagBinding private constructor(private val rootView: View) : ViewBinding {
    val infoText: TextView = rootView.findViewById(R.id.infoText)
    val articlesCountText: TextView = rootView.findViewById(R.id.articlesCountText)
    val recyclerView: RecyclerView = rootView.findViewById(R.id.recyclerView)
    val tvMore: TextView = rootView.findViewById(R.id.tvMore)
    val subscriptionView: SubscriptionView = rootView.findViewById(R.id.subscriptionView)
    /**
     * The error panel and the footer get nested bindings over their own container views, so their
     * buttons are searched for only inside those containers.
     */
    val errorView = Error(rootView.findViewById(R.id.errorView))
    val footer = Footer(rootView.findViewById(R.id.footer))

    override fun getRoot(): View = rootView

    class Error(private val rootView: View) : ViewBinding {
        val errorText: TextView = rootView.findViewById(R.id.errorText)
        val retryButton: Button = rootView.findViewById(R.id.retryButton)

        override fun getRoot(): View = rootView
    }

    class Footer(private val rootView: View) : ViewBinding {
        val cancelButton: Button = rootView.findViewById(R.id.cancelButton)

        override fun getRoot(): View = rootView
    }

    companion object {
        /**
         * The only way to make this binding: it wraps a view that is already inflated and does not
         * inflate anything itself.
         */
        fun bind(view: View) = DialogSoftNagBinding(view)
    }
}
