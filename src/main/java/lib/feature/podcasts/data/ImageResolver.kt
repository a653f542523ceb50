package lib.feature.podcasts.data

import android.content.Context
import app.podcast.core.art.ArtUrlResolver

/**
 * Turns a podcast image address into one sized for this screen.
 */
class ImageResolver(context: Context) {
    private val resolver = ArtUrlResolver(context)

    fun process(url: String?): String? = resolver.resolveUrl(url)
}
