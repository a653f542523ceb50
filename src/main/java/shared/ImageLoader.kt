package shared

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/** Loads images into views (Glide). */
object ImageLoader {
    fun with(context: Context): RequestManager = Glide.with(context)
}
