/*
 * A FrameLayout that shows one of three states: hidden, loading with a themed Lottie animation, or
 * an error with a retry button. Callers change the state through updateErrorType, which stores the
 * value and then calls render to apply it. Tapping retry switches the view to loading before
 * notifying the registered TryAgainListener. The binding is inflated once and its root is attached
 * in init.
 */
package com.jaltevio.newsdigest.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.IntDef
import databinding.NewsDigestErrorBinding
import lottieext.composition
import lottiespec.GroupSpec
import lottiespec.LayerSpec
import lottiespec.LayoutSpec
import lottiespec.TextSpec
import geometry.Size
import theme.ThemeAttrs
import digestres.R

class NewsDigestErrorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Inflated without a parent, so the root is only shown after init calls addView on it.
     */
    private val binding: NewsDigestErrorBinding = NewsDigestErrorBinding.inflate(LayoutInflater.from(context))
    private var tryAgainListener: TryAgainListener? = null

    @ErrorType
    private var errorType: Int = ERROR_UNKNOWN

    init {
        addView(binding.root)
        // The initial state is ERROR_UNKNOWN, so a new view starts out GONE until a caller sets
        // another state.
        updateErrorType(errorType)
    }

    private fun setErrorType(@ErrorType errorType: Int) {
        this.errorType = errorType
    }

    fun updateErrorType(@ErrorType errorType: Int) {
        setErrorType(errorType)
        render()
    }

    private fun render() {
        when (errorType) {
            ERROR_UNKNOWN -> {
                hide()
            }
            ERROR_LOADING -> {
                showLoading()
            }
            ERROR -> {
                showError()
            }
            else -> {
                // IntDef is only checked by lint, so an out-of-range Int can still arrive at
                // runtime and fails here.
                throw IllegalArgumentException("Unknown error: $errorType")
            }
        }
    }

    private fun hide() {
        visibility = GONE
    }

    private fun showError() {
        visibility = VISIBLE

        binding.group.visibility = VISIBLE
        binding.lavNewsDigestLoading.visibility = GONE

        binding.title.text = resources.getString(R.string.error_title)
        binding.description.text = resources.getString(R.string.error_description)

        binding.btRetry.visibility = VISIBLE
        // Each call to showError sets the click listener again, replacing the earlier one.
        binding.btRetry.setOnClickListener {
            retry()
        }
    }

    private fun retry() {
        // Loading is shown before the callback runs, so if the listener calls updateErrorType at
        // once, for example with ERROR, the listener's state is the one left showing.
        updateErrorType(ERROR_LOADING)
        tryAgainListener?.onTryAgain()
    }

    private fun showLoading() {
        visibility = VISIBLE

        // set Lottie animation data
        binding.lavNewsDigestLoading.composition(R.raw.news_digest_loading_lottie_animation, buildLayout())

        binding.group.visibility = GONE
        binding.lavNewsDigestLoading.visibility = VISIBLE

        binding.title.text = resources.getString(R.string.loading_title)
        binding.description.text = resources.getString(R.string.loading_description)

        binding.btRetry.visibility = GONE
    }

    /**
     * The recoloring layout passed to composition. Each entry names parts of the animation and
     * pairs them with either a color resource or a theme attribute.
     */
    private fun buildLayout(): LayoutSpec {
        return LayoutSpec(
            listOf(
                LayerSpec("yellow circle", "Ellipse 1", "Fill 1", R.color.color_primary_only_50_transparency),
                LayerSpec("**", "story-01", "**", ThemeAttrs.colorPrimaryOnly),
                LayerSpec("**", "story-01 frozen", "**", ThemeAttrs.colorPrimaryOnly),
                LayerSpec("TEXT", "Group 7", "Fill 1", R.color.color_primary_only_80_transparency),
                LayerSpec("TEXT", "Group 13", "Fill 1", R.color.color_primary_only_60_transparency),
                LayerSpec("IMAGE", "Group 3", "Fill 1", ThemeAttrs.colorPrimaryOnly),
                LayerSpec("IMAGE", "Group 4", "Fill 1", R.color.color_primary_only_80_transparency),
                LayerSpec("IMAGE", "Group 5", "Fill 1", R.color.color_primary_only_10_transparency),
                LayerSpec("IMAGE", "Group 6", "Fill 1", R.color.color_primary_only_60_transparency),
            ),
            listOf(
                GroupSpec("PLAYER", "Group 1", "Group 14", "Fill 1", ThemeAttrs.colorPrimaryOnly),
                GroupSpec("PLAYER", "Group 2", "Group 14", "Fill 1", R.color.color_primary_only_60_transparency),
            ),
            listOf(
                TextSpec("TEXT", "Group", "Fill 1",
                    Size(8, 12),
                    ThemeAttrs.colorPrimaryOnly)
            )
        )
    }

    /**
     * Passing null removes the listener, and retry then only switches the view to loading.
     */
    fun setOnTryAgainListener(listener: TryAgainListener?) {
        this.tryAgainListener = listener
    }

    interface TryAgainListener {
        fun onTryAgain()
    }

    @IntDef(
        ERROR_UNKNOWN,
        ERROR_LOADING,
        ERROR
    )
    annotation class ErrorType
    companion object {
        /**
         * ERROR_UNKNOWN hides the whole view instead of showing an error.
         */
        const val ERROR_UNKNOWN = -1
        const val ERROR_LOADING = 0
        const val ERROR = 1
    }
}
