/*
 * Full-screen paged photo viewer: a ViewPager2 shows the images passed in navigation arguments,
 * and a "Photo N of M" counter fades in and then fades out three seconds later. System bars are
 * hidden by a main-thread Handler message three seconds after the view is created or the window
 * regains focus, and losing focus cancels that pending hide. When the navigation bar reappears, a
 * window-insets listener (or the legacy visibility listener) replays the counter animation.
 * onViewCreated must fill the image list before the first label is formatted, and onDestroyView
 * clears the decor-view listeners and any pending hide.
 */
package com.jaltevio.gallery.detail

import android.animation.ObjectAnimator
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowInsets
import android.view.WindowInsetsController
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.widget.ViewPager2
import com.jaltevio.domain.model.content.ImageContent
import com.jaltevio.gallery.R
import com.jaltevio.gallery.databinding.FragmentPhotoDetailBinding
import com.jaltevio.sharedui.OnBackPressedDelegate
import java.util.Locale
import java.util.concurrent.TimeUnit
import viewbinding.viewBinding

internal class PhotoDetailFragment : BaseGalleryFragment(R.layout.fragment_photo_detail), ErrorValidator {

    private val args: PhotoDetailFragmentArgs by navArgs()
    private var images: ArrayList<ImageContent>? = null
    private val binding: FragmentPhotoDetailBinding by viewBinding(FragmentPhotoDetailBinding::bind)
    private val decorView by lazy { requireActivity().window.decorView }
    private val backPressedDelegate = OnBackPressedDelegate()
    /**
     * Focus gained restarts the three-second hide countdown; focus lost drops it so the bars are
     * not hidden while another window is in front.
     */
    private val windowFocusListener = ViewTreeObserver.OnWindowFocusChangeListener {
        if (it) {
            scheduleAutoHide()
        } else {
            cancelAutoHide()
        }
    }
    /**
     * Starts with the same three-second delay used for hiding the bars, then fades over one
     * second, so the counter is fully gone four seconds after a start.
     */
    private val fadeOutAnimator by lazy {
        ObjectAnimator.ofFloat(binding.pageCounter, "alpha", 1f, 0f).apply {
            duration = 1000
            startDelay = autoHideDelayMillis
        }
    }
    private val fadeInAnimator by lazy {
        ObjectAnimator.ofFloat(binding.pageCounter, "alpha", 0f, 1f).apply {
            duration = 500
        }
    }

    /**
     * On R and later the decor view is allowed to draw behind the bars, and hidden bars return
     * only temporarily when the user swipes from an edge.
     */
    override fun hideSystemBars() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(requireActivity().window, false)
            decorView.windowInsetsController?.run {
                systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                hide(WindowInsets.Type.systemBars())
            }
        } else {
            @Suppress("DEPRECATION")
            decorView.systemUiVisibility = ((View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    or View.SYSTEM_UI_FLAG_IMMERSIVE))
        }
    }

    /**
     * Only the navigation bar is brought back; the legacy branch keeps SYSTEM_UI_FLAG_FULLSCREEN,
     * so the status bar stays hidden there too.
     */
    override fun showSystemBars() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(requireActivity().window, false)
            decorView.windowInsetsController?.show(WindowInsets.Type.navigationBars())
        } else {
            @Suppress("DEPRECATION")
            decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
            )
        }
    }

    // Hides the system bars once the auto-hide delay has passed
    private val autoHideHandler = object : Handler(Looper.getMainLooper()) {
        // The message content is not read; any message delivered here hides the bars.
        override fun handleMessage(ignored: Message) {
            hideSystemBars()
        }
    }

    override fun onDestroy() {
        // A hide still queued after destruction would call requireActivity on a detached fragment,
        // which throws.
        cancelAutoHide()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The decor view belongs to the activity and outlives this view, so the listeners that
        // capture this fragment are removed here.
        decorView.viewTreeObserver.removeOnWindowFocusChangeListener(windowFocusListener)
        cancelAutoHide()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            decorView.setOnApplyWindowInsetsListener(null)
        } else {
            @Suppress("DEPRECATION")
            decorView.setOnSystemUiVisibilityChangeListener(null)
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        backgroundWindowtokenListener(view)

        scheduleAutoHide()

        setupSystemUi()

        // images is assigned before formatPhotoLabel runs, because that function returns an empty
        // label while images is null.
        val initialPos = args.position
        images = args.images.toCollection(ArrayList())
        binding.pageCounter.text = formatPhotoLabel(initialPos)

        setupPager(images!!, initialPos)
        startOverlayAnimations()

        handleBackPressed(activity, lifecycle) { findNavController().popBackStack() }
    }

    /**
     * A scale above 1 means the photo is zoomed in, so paging is turned off to let drags pan the
     * image and the counter is hidden; at exactly 1.0 the else branch restores both.
     */
    override fun onScaleChanged(scale: Float) {
        if (scale > 1.0) {
            binding.viewPager.isUserInputEnabled = false
            binding.pageCounter.visibility = View.GONE
        } else {
            binding.viewPager.isUserInputEnabled = true
            binding.pageCounter.visibility = View.VISIBLE
        }
    }

    private fun backgroundWindowtokenListener(view: View) {
        view.viewTreeObserver?.addOnWindowFocusChangeListener(windowFocusListener)
    }

    /**
     * The callback is bound through the delegate with this lifecycle, which here pops the
     * navigation back stack.
     */
    fun handleBackPressed(fragmentActivity: FragmentActivity?, lifecycle: Lifecycle, onBackPressed: () -> Unit) = backPressedDelegate.bind(fragmentActivity, lifecycle, onBackPressed)

    // --- Setup methods ---

    private fun setupSystemUi() {
        // false requests light status bar icons, which suit the dark viewer background.
        WindowInsetsControllerCompat(requireActivity().window, requireActivity().window.decorView)
            .isAppearanceLightStatusBars = false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Calling v.onApplyWindowInsets keeps the decor view's default inset handling; the
            // listener only inspects the result and returns it unchanged.
            decorView.setOnApplyWindowInsetsListener { v, insets ->
                val result = v.onApplyWindowInsets(insets)
                if (result.isVisible(WindowInsets.Type.navigationBars())) {
                    startOverlayAnimations()
                }
                result
            }
        } else {
            @Suppress("DEPRECATION")
            decorView.setOnSystemUiVisibilityChangeListener { visibility: Int ->
                val navbarIsVisible: Boolean = (visibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0
                if (navbarIsVisible) {
                    startOverlayAnimations()
                }
            }
        }

        // Called after the listeners are installed so they observe the initial bar state; the hide
        // already scheduled in onViewCreated fires three seconds later.
        showSystemBars()
    }

    private fun setupPager(images: ArrayList<ImageContent>, initialPos: Int) {
        val pagerAdapter = PhotoPagerAdapter(this@PhotoDetailFragment, images, this@PhotoDetailFragment)
        binding.viewPager.adapter = pagerAdapter
        // false jumps straight to the requested page instead of scrolling through the earlier
        // ones.
        binding.viewPager.setCurrentItem(initialPos, false)
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Each page change rewrites the label and replays the fade, so the counter
                // reappears whenever the user swipes.
                binding.pageCounter.text = formatPhotoLabel(position)
                startOverlayAnimations()
            }
        })
    }

    // --- Animation methods ---

    private fun startOverlayAnimations() {
        // Starting both together makes the 500 ms fade-in finish well before the delayed fade-out
        // begins; restarting them resets the three-second wait.
        fadeInAnimator.start()
        fadeOutAnimator.start()
    }

    private fun cancelAutoHide() {
        autoHideHandler.removeMessages(AUTO_HIDE_MESSAGE)
    }

    private fun scheduleAutoHide() {
        // Removing first keeps at most one pending hide, so repeated calls push the deadline back
        // instead of stacking messages.
        cancelAutoHide()
        autoHideHandler.sendEmptyMessageDelayed(AUTO_HIDE_MESSAGE, autoHideDelayMillis)
    }

    // --- Helper methods ---

    private fun formatPhotoLabel(position: Int): String {
        val imageList = images

        if (imageList.isNullOrEmpty()) return ""

        // position is zero-based, so position 0 with five images gives "Photo 1 of 5".
        val photoNumber = position + 1
        val totalPhotos = imageList.size

        // A fixed locale keeps the digit formatting the same regardless of device settings.
        return String.format(Locale.UK, "Photo %1\$d of %2\$d", photoNumber, totalPhotos)
    }

    companion object {

        /**
         * The same what-code is used to send and to remove the hide message, so removeMessages
         * cancels exactly the scheduled hide.
         */
        private const val AUTO_HIDE_MESSAGE = 0

        private val autoHideDelayMillis = TimeUnit.SECONDS.toMillis(3)
    }
}
