/*
 * Binds the registration form's layout. bind casts the root to a LinearLayout, binds the footer
 * through its own binding, and looks up the form container and the submit button. The footer
 * binding casts its root to a FrameLayout and finds the back and close buttons inside it.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.jaltevio.auth.R

/** View binding of fragment_form.xml (the registration form), as the Android plugin would generate it. */
class FragmentFormBinding private constructor(
    private val rootView: LinearLayout,
    val footer: LayoutFormFooterBinding,
    val formContainer: LinearLayout,
    val submitButton: Button,
) : ViewBinding {
    /**
     * Returns the LinearLayout type rather than View, so callers need no cast.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * JvmStatic lets Java callers write FragmentFormBinding.bind(view) without going through
         * Companion.
         */
        @JvmStatic
        fun bind(view: View): FragmentFormBinding = FragmentFormBinding(
            view as LinearLayout,
            LayoutFormFooterBinding.bind(view.findViewById(R.id.footer)),
            view.findViewById(R.id.formContainer),
            view.findViewById(R.id.submitButton),
        )
    }
}

/** View binding of layout_form_footer.xml, as the Android plugin would generate it. */
class LayoutFormFooterBinding private constructor(
    private val rootView: FrameLayout,
    val backButton: ImageView,
    val closeButton: TextView,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): LayoutFormFooterBinding =
            LayoutFormFooterBinding(view as FrameLayout, view.findViewById(R.id.backButton), view.findViewById(R.id.closeButton))
    }
}
