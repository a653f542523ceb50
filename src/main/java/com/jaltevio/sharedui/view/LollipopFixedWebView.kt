/*
 * A WebView whose constructors all pass the given context through wrapContext before it reaches
 * WebView. On API levels below 23 (M), wrapContext swaps the context for one from
 * createConfigurationContext with a new Configuration. From API 23 the caller's context is used
 * unchanged.
 */
package com.jaltevio.sharedui.view

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebView

/*
  Below API 23 the WebView is built on a context created from an empty Configuration.
 */
open class LollipopFixedWebView : WebView {
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        wrapContext(context),
        attrs,
        defStyleAttr
    )

    /**
     * These wrap the context and then delegate to the three-argument constructor, which wraps it
     * again.
     */
    constructor(context: Context) : this(wrapContext(context), null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(wrapContext(context), attrs, 0)

    companion object {
        private fun wrapContext(context: Context): Context {
            val fixedContext = createCompatContext(context)
            return fixedContext
        }

        private fun createCompatContext(context: Context): Context {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return context.createConfigurationContext(Configuration())
            return context
        }
    }
}
