/*
 * Gives Glide's automatic disk cache strategy as the default.
 */
package imagecache

import com.bumptech.glide.load.engine.DiskCacheStrategy

object DiskCachePolicy {
    fun defaultStrategy(): DiskCacheStrategy = DiskCacheStrategy.AUTOMATIC
}
