/*
 * Inflates the news digest's error layout and binds its group, loading animation, title,
 * description and retry button in one step. It offers no way to bind a view that is already
 * inflated.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.airbnb.lottie.LottieAnimationView
import digestres.R

/** The views of news_digest_error that NewsDigestErrorView binds (as view binding would generate it). */
class NewsDigestErrorBinding private constructor(
    private val rootView: LinearLayout,
    val group: View,
    val lavNewsDigestLoading: LottieAnimationView,
    val title: TextView,
    val description: TextView,
    val btRetry: Button,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): NewsDigestErrorBinding {
            // No parent, so the root gets no layout parameters; the container the caller adds it
            // to decides its size.
            val view = inflater.inflate(R.layout.news_digest_error, null, false)
            // The cast throws if the layout's root is not a LinearLayout. A missing id fails when
            // its null value is passed as a non-null parameter.
            return NewsDigestErrorBinding(
                view as LinearLayout,
                view.findViewById(R.id.group),
                view.findViewById(R.id.lavNewsDigestLoading),
                view.findViewById(R.id.title),
                view.findViewById(R.id.description),
                view.findViewById(R.id.btRetry),
            )
        }
    }
}
