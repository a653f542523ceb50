package com.solrodor.library.data.data

/**
 * A topic as the feed shows it: what to load (rest url, how many articles) and where its ads go.
 * A topic without a name or icon text has an empty one, as a stored topic without the icon column reads.
 */
class Taco private constructor(builder: Builder, val isUnknown: Boolean) :
    Container(builder.key!!, builder.name ?: UNKNOWN_NAME, builder.category, builder.selected) {

    val adFirstPosition: Int = builder.adFirstPosition
    val adInterval: Int = builder.adInterval
    val adId: String? = builder.adId
    val videoAdId: String? = builder.videoAdId
    val count: Int = builder.count
    val restUrl: String? = builder.restUrl
    val iconText: String = builder.iconText.orEmpty()
    val trackingId: String? = builder.trackingId
    val eTag: String? = builder.eTag

    val isPodcast: Boolean
        get() = category == Category.PODCASTS

    override fun equals(other: Any?): Boolean = other is Taco && key == other.key

    override fun hashCode(): Int = key.hashCode()

    override fun toString(): String = "Taco{$key, $name}"

    class Builder {
        internal var key: String? = null
        internal var name: String? = null
        internal var category = Category.SECTIONS
        internal var selected = false
        internal var adFirstPosition = 0
        internal var adInterval = 0
        internal var adId: String? = null
        internal var videoAdId: String? = null
        internal var count = 0
        internal var restUrl: String? = null
        internal var iconText: String? = null
        internal var trackingId: String? = null
        internal var eTag: String? = null

        fun setKey(key: String?) = apply { this.key = key }
        fun setTacoName(name: String?) = apply { this.name = name }
        fun setCategory(category: Category) = apply { this.category = category }
        fun setAsSelectedTaco(selected: Boolean) = apply { this.selected = selected }
        fun setAdFirstPosition(adFirstPosition: Int) = apply { this.adFirstPosition = adFirstPosition }
        fun setAdInterval(adInterval: Int) = apply { this.adInterval = adInterval }
        fun setAdId(adId: String?) = apply { this.adId = adId }
        fun setVideoAdId(videoAdId: String?) = apply { this.videoAdId = videoAdId }
        fun setCount(count: Int) = apply { this.count = count }
        fun setRestUrl(restUrl: String?) = apply { this.restUrl = restUrl }
        fun setIconText(iconText: String?) = apply { this.iconText = iconText }
        fun setTrackingId(trackingId: String?) = apply { this.trackingId = trackingId }
        fun setETag(eTag: String?) = apply { this.eTag = eTag }

        /**
         * A topic without a key can't be stored or loaded, so it gives null.
         */
        fun build(): Taco? = if (key == null) null else Taco(this, false)
    }

    companion object {
        private const val UNKNOWN_NAME = ""

        /**
         * Stands for a key that has no stored topic, so a screen can still show something.
         */
        @JvmStatic
        fun createUnknownTaco(key: String): Taco = Taco(Builder().setKey(key).setTacoName(UNKNOWN_NAME), true)
    }
}
