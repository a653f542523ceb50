/*
 * Shows a metered-paywall banner over an article and forwards button taps to an optional listener.
 * A caller passes each new PaywallState to render. render sets the title from the paywall type and
 * wires the primary and secondary buttons for sign-in or subscribe. It then shows the view as info
 * or warning, or hides it, according to the state's subclass. The view holds the inflated binding
 * and the listener, and callbacks reach a caller only after a listener has been set.
 */
package com.jaltevio.article.view.meteredpaywall

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import article.R
import databinding.MeteredPaywallBinding
import extensions.getColorStateListCompat
import extensions.getDrawableCompat
import extensions.getThemeColorStateList
import extensions.hide
import extensions.show
import paywall.PaywallState
import paywall.PaywallType

/**
 * Paywall view for metered article consumption.
 */
class MeteredPaywallView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Callbacks for the paywall's actions: both the primary and secondary sign-in buttons reach
     * onSignIn, and both subscribe paths reach onSubscribe.
     */
    interface MeteredPaywallListener {
        fun onSignIn()

        fun onSubscribe()

        fun onClose()
    }

    /**
     * Inflated with this view as parent and attached at construction, so the child views exist
     * before the first render.
     */
    private val binding = MeteredPaywallBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Stays null until setMeteredPaywallListener is called; every click handler uses a safe call,
     * so taps before then do nothing, except that close still hides the view.
     */
    private var listener: MeteredPaywallListener? = null

    private fun describeType(type: PaywallType): String =
        when (type) {
            // None yields an empty title, while SubscriptionRegistration passes its count as the
            // string's format argument.
            PaywallType.None -> ""
            PaywallType.Registration -> context.getString(R.string.metered_paywall_registration_description)
            PaywallType.Subscription -> context.getString(R.string.metered_paywall_subscription_description)
            is PaywallType.SubscriptionRegistration ->
                context.getString(
                    R.string.metered_paywall_subscription_registration_description,
                    type.count
                )
        }

    private fun hide() {
        this.visibility = View.GONE
    }

    private fun showInfo(remainingAllowance: Int, term: String) {
        // The shown number is one less than the allowance passed in, for example a
        // remainingAllowance of 3 is formatted as 2 together with the given term.
        binding.info.text = context.getString(R.string.metered_paywall_info, remainingAllowance - 1, term)
        this.visibility = View.VISIBLE
    }

    private fun showWarning(remainingAllowance: Int, term: String) {
        binding.info.text = context.getString(R.string.metered_paywall_info, remainingAllowance - 1, term)
        // Besides the same info text as showInfo, warning swaps in the final-paywall background, a
        // white primary tint, white secondary text and warning-colored primary text.
        binding.background.background = context.getDrawableCompat(R.drawable.shape_final_paywall_background)
        binding.btnPrimary.backgroundTintList = context.getColorStateListCompat(android.R.color.white)
        binding.btnSecondaryAction.setTextColor(context.getColorStateListCompat(android.R.color.white))
        binding.btnPrimary.setTextColor(context.getThemeColorStateList(designsystem.R.attr.colorWarning))
        this.visibility = View.VISIBLE
    }

    private fun onSignInClicked(view: View) {
        listener?.onSignIn()
    }

    private fun onSecondarySignInClicked(view: View) {
        listener?.onSignIn()
    }

    private fun onSubscribeClicked(view: View) {
        listener?.onSubscribe()
    }

    private fun onSecondarySubscribeClicked(view: View) {
        listener?.onSubscribe()
    }

    private fun onCloseClicked(view: View) {
        // Notifies the listener first, then hides the view locally, so the banner disappears even
        // when no listener is registered.
        listener?.onClose()
        hide()
    }

    private fun setupUi(state: PaywallState) {
        binding.title.text = describeType(state.type)

        // Only Registration and SubscriptionRegistration offer sign-in; the else branch covers
        // None and Subscription and shows a single subscribe button.
        when (state.type) {
            PaywallType.Registration -> {
                binding.btnSecondaryAction.hide()
                binding.btnPrimary.text = context.getString(R.string.sign_in_button_text)
                binding.btnPrimary.setOnClickListener(::onSignInClicked)
            }
            is PaywallType.SubscriptionRegistration -> {
                binding.btnSecondaryAction.show()
                binding.btnSecondaryAction.text = context.getString(R.string.sign_in_button_text)
                binding.btnSecondaryAction.setOnClickListener(::onSecondarySignInClicked)
                binding.btnPrimary.text = context.getString(R.string.subscribe_button_text)
                binding.btnPrimary.setOnClickListener(::onSubscribeClicked)
            }
            else -> {
                binding.btnSecondaryAction.hide()
                binding.btnPrimary.text = context.getString(R.string.subscribe_button_text)
                binding.btnPrimary.setOnClickListener(::onSecondarySubscribeClicked)
            }
        }
        binding.btnClose.setOnClickListener(::onCloseClicked)

        // Visibility follows the state subclass rather than the type: Info and Warning show the
        // view, and any other state hides it after the buttons have been configured.
        when (state) {
            is PaywallState.Info -> showInfo(state.remainingAllowance, state.term)
            is PaywallState.Warning -> showWarning(state.remainingAllowance, state.term)
            else -> hide()
        }
    }

    /**
     * Update UI to a new state.
     *
     * @param state new paywall UI state
     */
    fun render(state: PaywallState) {
        // Each call reruns the whole setup, replacing texts and click listeners, so render can be
        // called again for every new state.
        setupUi(state)
    }

    /**
     * Registers a paywall listener
     *
     * @param listener to be registered
     */
    fun setMeteredPaywallListener(listener: MeteredPaywallListener?) {
        this.listener = listener
    }

    companion object
}
