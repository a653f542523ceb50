// View binding of the newer main activity's layout, written as the Android plugin generates it.
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.card.MaterialCardView
import com.jaltevio.main.R

/**
 * Wraps the inflated main_activity root. Every view is looked up in the constructor, so the
 * binding is complete as soon as inflate returns.
 */
class MainActivityBinding private constructor(private val rootView: ViewGroup) : ViewBinding {
    val clMain: CoordinatorLayout = rootView.findViewById(R.id.clMain)
    val bnvMain: BottomNavigationView = rootView.findViewById(R.id.bnvMain)
    val pbMainMyPrivacy: ProgressBar = rootView.findViewById(R.id.pbMainMyPrivacy)
    /**
     * The player bindings hold only their card views, found by the ids mcvMiniPlayer and mcvPlayer
     * in the main layout.
     */
    val layoutMiniPlayer = LayoutMiniPlayerBinding(rootView.findViewById(R.id.mcvMiniPlayer))
    val layoutTextToSpeechPlayer = LayoutTextToSpeechPlayerBinding(rootView.findViewById(R.id.mcvPlayer))

    override fun getRoot(): ViewGroup = rootView

    class LayoutMiniPlayerBinding(val mcvMiniPlayer: MaterialCardView)

    class LayoutTextToSpeechPlayerBinding(val mcvPlayer: MaterialCardView)

    companion object {
        /**
         * Inflates without a parent, so the root's own layout attributes are not turned into
         * layout parameters. The cast throws if the root is not a ViewGroup.
         */
        fun inflate(inflater: LayoutInflater) = MainActivityBinding(inflater.inflate(R.layout.main_activity, null, false) as ViewGroup)
    }
}
