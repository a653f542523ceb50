package melsadex

import ads.AdView

/** The in-read ads placed in an article: released with the article's view. */
class MelsadexController {
    private val ads = mutableListOf<AdView>()

    fun add(adView: AdView) = ads.add(adView)

    fun release() {
        ads.forEach { it.destroy() }
        ads.clear()
    }
}
