/*
 * A full-size overlay that shows one state at a time, chosen by an int code: an error with a
 * refresh or retry button, a loading spinner, or nothing. showErrorType stores the code and
 * updateView then applies it. The layout is inflated lazily on the first visible state. Switching
 * to NONE_ERROR hides the view and drops the inflated children, so the next visible state inflates
 * them again. Pressing the button switches to loading and then tells the refresh listener.
 */
package com.jaltevio.sharedui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.IntDef
import androidx.annotation.StringRes
import extensions.hideView
import extensions.showView
import resources.R

class GeneralErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Lists the codes that showErrorType accepts; any other value makes updateView throw.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(ERROR_NO_INTERNET, ERROR_UNKNOWN_ERROR, ERROR_PODCAST_CONNECTION,
        ERROR_PODCAST_UNKNOWN, ERROR_ARTICLE_UNAVAILABLE, NONE_ERROR, LOADING_ERROR)
    annotation class ErrorType

    interface OnRefreshListener {
        fun onRefresh()
    }

    private lateinit var imageView: ImageView
    private lateinit var descriptionTextView: TextView
    private lateinit var refreshButton: Button
    private lateinit var progressBar: ProgressBar
    /**
     * Starts at NONE_ERROR, and init applies it, so a new view is GONE and has no children.
     */
    @ErrorType
    private var errorType = NONE_ERROR
    private var refreshListener: OnRefreshListener? = null
    /**
     * Null means no inflated layout is attached; initViews sets it and hide clears it.
     */
    private var rootView: ViewGroup? = null

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        showErrorType(errorType)
    }

    private fun initViews() {
        val layoutInflater = LayoutInflater.from(context)
        // Inflated with attachToRoot false, then added below with explicit match-parent params.
        rootView = layoutInflater.inflate(R.layout.general_error_view, this, false) as ViewGroup
        imageView = rootView!!.findViewById(R.id.ivGeneralError)
        descriptionTextView = rootView!!.findViewById(R.id.tvGeneralErrorDescription)
        refreshButton = rootView!!.findViewById(R.id.btnGeneralErrorRefresh)
        progressBar = rootView!!.findViewById(R.id.pbGeneralError)
        refreshButton.setOnClickListener { onRefreshRequested() }
        addView(rootView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    private fun onRefreshRequested() {
        // Loading is shown before the listener runs, so a listener that sets a new state at once
        // overrides it.
        showErrorType(LOADING_ERROR)
        if (refreshListener != null) {
            refreshListener!!.onRefresh()
        }
    }

    private fun showError(errorDescriptionId: Int, actionButtonTextId: Int) {
        visibility = VISIBLE
        showView(imageView)
        descriptionTextView.setText(errorDescriptionId)
        refreshButton.setText(actionButtonTextId)
        showView(refreshButton)
        hideView(progressBar)
    }

    private fun hide() {
        visibility = GONE
        if (rootView != null) {
            rootView!!.visibility = GONE
            // The lateinit child fields still point at the removed views until the next initViews
            // assigns new ones.
            rootView = null
        }
        removeAllViews()
    }

    private fun showLoading() {
        visibility = VISIBLE
        hideView(imageView)
        val loadingText = resources.getString(R.string.loading_articles_content_desc)
        imageView.contentDescription = loadingText
        descriptionTextView.setText(R.string.loading_articles_bottom_text)
        hideView(refreshButton)
        showView(progressBar)
    }

    private fun updateView() {
        // Inflation happens only when nothing is attached and the state is visible. LOADING_ERROR
        // (0) counts as visible, so showErrorType(0) after NONE_ERROR inflates the layout first.
        if (rootView == null) {
            removeAllViews()
            if (errorType != NONE_ERROR) {
                initViews()
            }
        }
        when (errorType) {
            NONE_ERROR -> hide()
            LOADING_ERROR -> showLoading()
            ERROR_NO_INTERNET, ERROR_UNKNOWN_ERROR , ERROR_PODCAST_CONNECTION,
            ERROR_PODCAST_UNKNOWN, ERROR_ARTICLE_UNAVAILABLE -> {
                showError(
                    getDescriptionRes(errorType),
                    getButtonTextRes(errorType)
                )
            }
            else -> {
                // Reached for codes outside the set, for example 7; that code is not NONE_ERROR,
                // so the layout may already have been inflated above.
                throw IllegalArgumentException("Unknown error: $errorType")
            }
        }
    }

    @StringRes
    private fun getButtonTextRes(@StringRes errorType: Int): Int {
        // Podcast and article errors get the retry text; no-internet and unknown errors get the
        // refresh text.
        return when (errorType) {
            ERROR_PODCAST_CONNECTION, ERROR_PODCAST_UNKNOWN ,ERROR_ARTICLE_UNAVAILABLE ->  R.string.button_connection_retry
            else -> {
                R.string.button_connection_refresh
            }
        }
    }

    private fun setErrorType(@ErrorType errorType: Int) {
        this.errorType = errorType
    }

    fun hasErrorType(): Boolean {
        // LOADING_ERROR also returns true, because only NONE_ERROR counts as no error.
        return errorType != NONE_ERROR
    }

    @StringRes
    private fun getDescriptionRes(@StringRes errorType: Int): Int {
        return when (errorType) {
            ERROR_NO_INTERNET -> R.string.error_no_connection_info_text
            ERROR_UNKNOWN_ERROR -> R.string.error_unknown_description
            ERROR_PODCAST_CONNECTION -> R.string.error_podcast_no_connection_description_text
            ERROR_PODCAST_UNKNOWN -> R.string.error_podcast_unknown_description_text
            ERROR_ARTICLE_UNAVAILABLE -> R.string.error_article_unavailable_with_retry
            else -> {
                throw IllegalArgumentException("Unknown error: $errorType")
            }
        }
    }

    /**
     * The only public way to change the state; each call rebuilds the display from the stored
     * code.
     */
    fun showErrorType(@ErrorType errorType: Int) {
        setErrorType(errorType)
        updateView()
    }

    fun setOnRefreshListener(refreshListener: OnRefreshListener?) {
        this.refreshListener = refreshListener
    }

    companion object {
        const val ERROR_NO_INTERNET = 1
        const val ERROR_UNKNOWN_ERROR = 2
        const val ERROR_PODCAST_CONNECTION = 3
        const val ERROR_PODCAST_UNKNOWN = 4
        const val ERROR_ARTICLE_UNAVAILABLE = 5
        /**
         * NONE_ERROR (-1) and LOADING_ERROR (0) lie outside 1..5, the range of the real error
         * codes.
         */
        const val NONE_ERROR = -1
        const val LOADING_ERROR = 0
    }
}
