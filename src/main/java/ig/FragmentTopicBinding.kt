// View binding of the topic page's layout (fragment_topic), written as the Android plugin generates it.
package ig

import android.view.View
import androidx.viewbinding.ViewBinding

class FragmentTopicBinding private constructor(private val rootView: View) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View) = FragmentTopicBinding(view)
    }
}
