/*
 * Builds an Android Bundle through chained put calls, each returning the same builder; capacity
 * only sizes the backing Bundle at construction.
 */
package com.solrodor.news.analytics.events

import android.os.Bundle

class BundleBuilder(private val capacity: Int = 1) {
    private val bundle = Bundle(capacity)

    fun putString(key: String, value: String): BundleBuilder {
        bundle.putString(key, value)
        return this
    }

    fun putBoolean(key: String, value: Boolean): BundleBuilder {
        bundle.putBoolean(key, value)
        return this
    }

    fun putInt(key: String, value: Int): BundleBuilder {
        bundle.putInt(key, value)
        return this
    }

    /**
     * Returns the live instance, so later puts still change it.
     */
    fun getBundle(): Bundle {
        return bundle
    }

    fun putAll(bundle: Bundle): BundleBuilder {
        this.bundle.putAll(bundle)
        return this
    }

}
