/*
 * Inflates a profile field's entry layout into a parent and binds its icon, value, description and
 * reset views. Because the layout is merged into its parent, the views sit directly in the parent,
 * which is also the binding's root.
 */
package lc

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.jaltevio.myaccount.R

/** View binding of a profile field (the entry layout `trinity_mirror_activity_profile_entry`, merged into its view). */
class ProfileEntryBinding private constructor(
    private val rootView: View,
    val icon: ImageView,
    val valueText: TextView,
    val descriptionText: TextView,
    val resetButton: TextView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): ProfileEntryBinding {
            // With a non-null root, the inflated views are attached to parent and inflate returns
            // parent itself, so the views below are looked up from parent.
            inflater.inflate(R.layout.trinity_mirror_activity_profile_entry, parent)
            // The lookups search the whole parent, so a parent should hold one entry; if it holds
            // two, findViewById binds the first match in the tree.
            return ProfileEntryBinding(
                parent,
                parent.findViewById(R.id.trinity_mirror_profile_field_icon),
                parent.findViewById(R.id.trinity_mirror_profile_field_value),
                parent.findViewById(R.id.trinity_mirror_profile_field_description),
                parent.findViewById(R.id.trinity_mirror_profile_field_button),
            )
        }
    }
}
