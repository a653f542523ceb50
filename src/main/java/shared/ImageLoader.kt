package shared

import android.content.Context
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions

/** Loads images into views (Glide). */
object ImageLoader {
    fun with(context: Context): RequestManager = Glide.with(context)

    fun with(fragment: Fragment): RequestManager = Glide.with(fragment)
}

/** A request with Glide's default options (the profile's avatar). */
fun <T> RequestBuilder<T>.withDefaultOptions(): RequestBuilder<T> = apply(RequestOptions())
