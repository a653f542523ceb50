/*
 * Lazily creates one Volley queue and hands it to every caller.
 */
package com.solrodor.library.utils

import android.content.Context
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

/**
 * The one Volley queue of the process.
 */
object RequestQueueProvider {

    private var queue: RequestQueue? = null

    /**
     * Synchronized, so two threads calling at once cannot each create a queue.
     */
    @JvmStatic
    @Synchronized
    fun get(context: Context): RequestQueue =
            queue ?: Volley.newRequestQueue(context.applicationContext).also { queue = it }
}
