/*
 * Glide app module, found through its @GlideModule annotation. It sets the in-memory resource
 * cache to a size worked out from the screen.
 */
package com.jaltevio.sharedui.view

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class MirrorGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // Memory cache screens of .2 means a cache of about a fifth of one full-screen bitmap's
        // bytes. The calculator can lower this to fit the app's memory.
        val calculator = MemorySizeCalculator.Builder(context)
                .setMemoryCacheScreens(.2f)
                .setBitmapPoolScreens(.1f)
                .build()
        builder.setMemoryCache(LruResourceCache(calculator.memoryCacheSize.toLong()))
    }
}
