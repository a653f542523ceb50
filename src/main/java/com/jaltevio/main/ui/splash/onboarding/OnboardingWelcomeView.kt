/*
 * Shows the onboarding welcome screen: a title, a description, a button and a Lottie animation
 * whose layer colours come from theme attributes. show() fills in the texts and fades the view in.
 * When the fade ends, the animation starts and a five-second timer is posted on the main-thread
 * handler. The listener's onClick therefore fires either from a button tap or from that timer.
 * Callers read the animation's size and position through the three getters.
 */
package com.jaltevio.main.ui.splash.onboarding

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import animation.LottieColorConfig
import animation.LottieColorLayer
import animation.LottieRangedColorLayer
import databinding.ViewOnboardingWelcomeBinding
import extensions.loadLottieAnimation
import res.R
import designsystem.R as DesignSystemR

internal class OnboardingWelcomeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val binding = ViewOnboardingWelcomeBinding.inflate(LayoutInflater.from(context))

    private val handler = Handler(Looper.getMainLooper())

    // Advances as if the button had been clicked
    private val autoAdvance = Runnable {
        clickListener?.onClick()
    }

    private var clickListener: WelcomeClickListener? = null

    /**
     * The value is only stored here and read by updateTitle, so a change appears on the title at
     * the next show() call.
     */
    var appName: String = ""
        set(value) {
            field = value
            invalidate()
            requestLayout()
        }

    var introText: String = ""
        set(value) {
            field = value
            invalidate()
            requestLayout()
        }

    /**
     * These read the laid-out view, so before layout has happened they return 0.
     */
    val animationHeight: Int
        get() = binding.lavWelcome.height

    val animationWidth: Int
        get() = binding.lavWelcome.width

    val animationY: Float
        get() = binding.lavWelcome.y

    init {
        setupViews()
    }

    fun show() {
        updateTexts()
        fadeIn()
    }

    fun setOnClickListener(listener: WelcomeClickListener?) {
        // The button and the auto-advance both read this field when they fire, so a listener set
        // later still receives the click, and null makes both do nothing.
        clickListener = listener
    }

    private fun fadeIn() {
        visibility = View.VISIBLE
        // Fade in over 1 second, then play the animation and schedule the auto-advance
        animate()
            .alpha(1f)
            .setDuration(1_000L)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                binding.lavWelcome.playAnimation()
                scheduleAutoAdvance()
            }
            .start()
    }

    private fun createAnimationLayers(): LottieColorConfig {
        val contentLayers = listOf(
            LottieColorLayer(
                "Background Outlines",
                "Group 1",
                "Fill 1",
                DesignSystemR.attr.colorPrimaryContainer,
            ),
        )

        val shapeLayers = listOf(
            LottieRangedColorLayer(
                "iPhone Outlines",
                "Group",
                "Fill 1",
                IntRange(2, 6),
                DesignSystemR.attr.colorPrimaryOnly,
            ),
        )

        return LottieColorConfig(
            contentLayers,
            emptyList(),
            shapeLayers,
        )
    }

    private fun updateTexts() {
        updateTitle()
        updateDescription()
    }

    private fun updateDescription() {
        binding.description.text = resources.getString(
            R.string.onboarding_welcome_description)
    }

    private fun updateTitle() {
        val introTextOverride = introText
        // A non-empty introText replaces the resource title entirely; for example, "Hi" gives the
        // title "Hi" whatever appName is.
        val finalTitle: CharSequence = if (introTextOverride.isNotEmpty()) {
            introTextOverride
        } else {
            // appName is passed as the format argument of the title resource.
            val genericTitle = resources.getString(R.string.onboarding_welcome_title, appName)
            String.format(genericTitle)
        }
        binding.title.text = finalTitle
    }

    private fun loadAnimation() {
        binding.lavWelcome.loadLottieAnimation(
            R.raw.welcome_lottie_animation,
            createAnimationLayers(),
            false,
            false,
        )
    }

    private fun setupViews() {
        // The binding is inflated without a parent, so its root is attached here before the
        // animation and button are set up.
        addView(binding.root)

        loadAnimation()

        binding.button.setOnClickListener {
            handler.removeCallbacks(autoAdvance)
            clickListener?.onClick()
        }
    }

    private fun scheduleAutoAdvance() {
        // Removing any pending run first keeps a single timer, so a repeated show() restarts the
        // five seconds instead of firing onClick twice.
        handler.removeCallbacks(autoAdvance)
        handler.postDelayed(autoAdvance, DEFAULT_ONBOARDING_DURATION)
    }

    override fun onDetachedFromWindow() {
        handler.removeMessages(0)
        super.onDetachedFromWindow()
    }

    companion object {
        private const val DEFAULT_ONBOARDING_DURATION = 5_000L
    }

    interface WelcomeClickListener {
        fun onClick()
    }
}
