/*
 * Wraps the video screen's inflated layout so its root, the JW player view and the ad loader are
 * reached as fields. Only bind builds one; it casts the view it is given to FrameLayout, so that
 * view must be the layout's root.
 */
package com.jaltevio.video.databinding

import android.view.View
import android.widget.FrameLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.viewbinding.ViewBinding
import com.jaltevio.video.R
import com.jwplayer.pub.view.JWPlayerView

/** View binding of fragment_jwplayer_video.xml, as the Android plugin would generate it. */
class FragmentJwplayerVideoBinding private constructor(
    private val rootView: FrameLayout,
    val playerView: JWPlayerView,
    val adLoader: ContentLoadingProgressBar,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        /**
         * Both children are looked up by id inside the given view only.
         */
        @JvmStatic
        fun bind(view: View) = FragmentJwplayerVideoBinding(
            view as FrameLayout,
            view.findViewById(R.id.playerView),
            view.findViewById(R.id.adLoader),
        )
    }
}
