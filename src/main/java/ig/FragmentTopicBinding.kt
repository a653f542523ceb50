// View binding of the topic page's layout (fragment_topic), written as the Android plugin generates it.
package ig

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.walesonline.R

class FragmentTopicBinding private constructor(private val rootView: View) : ViewBinding {
    val srlTopic: SwipeRefreshLayout = rootView.findViewById(R.id.srlTopic)
    val rvTopic: RecyclerView = rootView.findViewById(R.id.rvTopic)

    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View) = FragmentTopicBinding(view)
    }
}
