/*
 * Binds the metered paywall layout, whose root LinearLayout is exposed as background. inflate
 * always inflates detached and adds the root to the parent itself when asked. bind then finds the
 * close button, the title, the info text and the two action buttons.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import com.jaltevio.article.R

/** View binding of metered_paywall.xml, as the Android plugin would generate it. */
class MeteredPaywallBinding private constructor(
    val background: LinearLayout,
    val btnClose: ImageButton,
    val title: TextView,
    val info: TextView,
    val btnPrimary: MaterialButton,
    val btnSecondaryAction: Button,
) : ViewBinding {
    override fun getRoot(): LinearLayout = background

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MeteredPaywallBinding {
            // Passing the parent with false still gives the root layout parameters from that
            // parent.
            val root = inflater.inflate(R.layout.metered_paywall, parent, false)
            // With attachToParent true and a null parent, the view is left unattached.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View) = MeteredPaywallBinding(
            view as LinearLayout, view.findViewById(R.id.btnClose), view.findViewById(R.id.title),
            view.findViewById(R.id.info), view.findViewById(R.id.btnPrimary), view.findViewById(R.id.btnSecondaryAction),
        )
    }
}
