/*
 * Shows one photo loaded with Glide and an optional description that fades in over 500 ms, then
 * fades out over one second after a two-second wait. While the fragment exists the status bar is
 * black with light icons; onDestroy restores the theme colour and icon style. The description
 * animation replays on onStart, on a confirmed single tap on the photo and whenever the system
 * bars become visible. With an empty description the text view is gone and none of these paths
 * start the animators.
 */
package com.jaltevio.gallery.detail

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Insets
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bumptech.glide.Glide
import com.jaltevio.gallery.R
import com.jaltevio.gallery.databinding.FragmentPhotoGallerySinglePhotoBinding
import com.jaltevio.sharedui.OnBackPressedDelegate
import statusbar.SystemBarsHelper
import java.util.concurrent.TimeUnit
import systembars.SystemBarsFragment
import theme.isDarkMode
import extensions.viewBinding

internal class PhotoGallerySinglePhotoFragment : SystemBarsFragment(R.layout.fragment_photo_gallery_single_photo) {

    private val binding: FragmentPhotoGallerySinglePhotoBinding by viewBinding(FragmentPhotoGallerySinglePhotoBinding::bind)
    private val args: PhotoGallerySinglePhotoFragmentArgs by navArgs()
    private val backPressedDelegate = OnBackPressedDelegate()
    /**
     * Re-read from the navigation arguments on every access.
     */
    private val hasDescription: Boolean get() = args.content.description.isNotEmpty()

    private val fadeOutAnimator by lazy {
        ObjectAnimator.ofFloat(binding.tvPhotoDescription, "alpha", 1f, 0f).apply {
            duration = 1000
            startDelay = autoHideDelayMillis
        }
    }
    private val fadeInAnimator by lazy {
        ObjectAnimator.ofFloat(binding.tvPhotoDescription, "alpha", 0f, 1f).apply {
            duration = 500
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied in onCreate and undone in onDestroy, so the black status bar lasts for the
        // fragment's whole life rather than just its view.
        SystemBarsHelper.setStatusBarColor(requireActivity(), android.R.color.black)
        SystemBarsHelper.setLightStatusBars(requireActivity().window, false)
    }

    override fun onDestroy() {
        SystemBarsHelper.setStatusBarColor(
            requireActivity(),
            SystemBarsHelper.StatusBarColor.ThemeColorBuilder(requireActivity()).build(),
        )
        // Light status bar icons are turned back on only when the device is not in dark mode.
        SystemBarsHelper.setLightStatusBars(requireActivity().window, isDarkMode(requireActivity()).not())
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupContent()
        handleBackPressed(activity, lifecycle) { findNavController().popBackStack() }
    }

    override fun onStart() {
        super.onStart()
        if(hasDescription) {
            startDescriptionAnimations()
        }
    }

    override fun onStop() {
        if(hasDescription) {
            // end() jumps an animator to its final alpha, so animations left running are finished
            // rather than resumed after the fragment is stopped.
            if(fadeInAnimator.isRunning) fadeInAnimator.end()
            if(fadeOutAnimator.isRunning) fadeOutAnimator.end()
        }
        super.onStop()
    }

    override fun onSystemBarsVisibilityChanged(isVisible: Boolean, insets: Insets?) {
        // Only a change to visible matters, and the insets are not used.
        if(isVisible && hasDescription) startDescriptionAnimations()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupContent() {
        val viewContent = args.content
        Glide.with(binding.photoImage.context)
            .load(viewContent.url)
            .into(binding.photoImage)

        val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                val handled = hasDescription
                // A tap brings the description back when there is one
                if(handled) startDescriptionAnimations()
                // Returning true only with a description lets the tap count as handled just when
                // it did something.
                return handled
            }
        })

        // Touches on the photo only go to the single tap detector
        binding.photoImage.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
                return gestureDetector.onTouchEvent(motionEvent)
            }
        })

        // Without a description the view is GONE, which also keeps the animators from ever being
        // created.
        binding.tvPhotoDescription.visibility = if (hasDescription) View.VISIBLE else View.GONE
        binding.tvPhotoDescription.text = viewContent.description
        binding.backButton.setOnClickListener {
            findNavController().popBackStack()
        }
    }

    private fun startDescriptionAnimations() {
        // isRunning is false during an animator's start delay, so a tap during the two-second wait
        // restarts the fade-out countdown, while a tap during the fade itself is ignored.
        if(!fadeInAnimator.isRunning) fadeInAnimator.start()
        if(!fadeOutAnimator.isRunning) fadeOutAnimator.start()
    }

    fun handleBackPressed(
        fragmentActivity: FragmentActivity?,
        lifecycle: Lifecycle,
        onBackPressed: () -> Unit
    ) = backPressedDelegate.bind(fragmentActivity, lifecycle, onBackPressed)

    companion object {
        // Also the fade-out start delay, so the description stays fully visible for two seconds
        // after each start.
        private val autoHideDelayMillis = TimeUnit.SECONDS.toMillis(2)
    }
}
