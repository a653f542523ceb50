// The gallery list's view binding, written as the Android plugin generates it.
package databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import gallery.R

class FragmentPhotoGalleryBinding private constructor(private val rootView: View) : ViewBinding {
    val recycler: RecyclerView = rootView.findViewById(R.id.recycler)

    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View) = FragmentPhotoGalleryBinding(view)
    }
}
