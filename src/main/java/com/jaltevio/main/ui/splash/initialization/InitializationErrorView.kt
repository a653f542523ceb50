/*
 * A FrameLayout overlay driven by an int state: loading (spinner and loading text), connection
 * error (message and retry button) or off (the whole view gone). setErrorTypeAndRefresh stores the
 * state and redraws at once. A retry tap puts the view back into loading before it notifies the
 * OnRefreshListener, so the spinner is already visible while the listener handles the retry. The
 * view starts in TYPE_OFF, so it stays hidden until a caller sets another state.
 */
package com.jaltevio.main.ui.splash.initialization

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.jaltevio.main.databinding.InitializationErrorBinding
import design.R

class InitializationErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    private val binding: InitializationErrorBinding
    private var errorType = TYPE_OFF

    private var refreshListener: OnRefreshListener? = null

    init {
        val layoutInflater = LayoutInflater.from(context)
        binding = InitializationErrorBinding.inflate(layoutInflater)
        addView(binding.root)
        // Applies the initial TYPE_OFF, which hides the view as soon as it is constructed.
        setErrorTypeAndRefresh(errorType)
    }

    fun setErrorTypeAndRefresh(type: Int) {
        errorType = type
        refresh()
    }

    fun setOnRefreshListener(listener: OnRefreshListener?) {
        refreshListener = listener
    }

    private fun refresh() {
        // Any value other than the three companion constants throws, so callers must pass only
        // those.
        when (errorType) {
            TYPE_LOAD -> showLoadingState()
            TYPE_CONNECTION -> showErrorState()
            TYPE_OFF -> hideErrorState()
            else -> throw IllegalArgumentException("Unknown error: $errorType")
        }
    }

    private fun showLoadingState() {
        visibility = View.VISIBLE
        binding.let {
            it.loadingProgress.visibility = View.VISIBLE
            it.bottomMessageTextView.visibility = View.VISIBLE
            it.bottomMessageTextView.text = context.getString(R.string.loading_articles_bottom_text)
            // The retry button is hidden while loading, so it can be tapped only in the error
            // state.
            it.retryButton.visibility = View.GONE
        }
    }

    private fun showErrorState() {
        visibility = View.VISIBLE
        binding.let {
            it.loadingProgress.visibility = View.GONE
            it.bottomMessageTextView.visibility = View.VISIBLE
            it.retryButton.visibility = View.VISIBLE
            it.bottomMessageTextView.text = context.getString(R.string.error_config_description)
            // setOnClickListener replaces the previous listener, so showing the error state
            // repeatedly still leaves exactly one retry handler.
            it.retryButton.setOnClickListener { onRetryClicked() }
        }
    }

    private fun hideErrorState() {
        visibility = View.GONE
    }

    private fun onRetryClicked() {
        // The state changes locally first and the listener runs afterwards, so the UI shows
        // loading even if the listener does nothing.
        errorType = TYPE_LOAD
        refresh()
        refreshListener?.onRefresh()
    }

    interface OnRefreshListener {
        fun onRefresh()
    }

    companion object {
        const val TYPE_LOAD = 0
        const val TYPE_CONNECTION = 1

        /**
         * -1 keeps the off state distinct from the two visible states, which count up from 0.
         */
        const val TYPE_OFF = -1
    }
}
