package com.solrodor.library.data.data

/**
 * One row of the topics table. Built by [TopicDbBuilder].
 */
class TopicDb internal constructor(b: TopicDbBuilder) {
    @JvmField val key: String? = b.key
    @JvmField val name: String? = b.name
    @JvmField val category: String? = b.category
    @JvmField val count: Int = b.count
    @JvmField val restUrl: String? = b.restUrl
    @JvmField val adId: String? = b.adId
    @JvmField val videoAdId: String? = b.videoAdId
    @JvmField val adFirstPosition: Int = b.adFirstPosition
    @JvmField val adInterval: Int = b.adInterval
    @JvmField val trackingId: String? = b.trackingId
    @JvmField val iconText: String? = b.iconText
    @JvmField val eTag: String? = b.eTag
    @JvmField val selectable: Boolean = b.selectable
    @JvmField val userSelected: Boolean = b.userSelected
    @JvmField val defaultSelection: Boolean = b.defaultSelection
    @JvmField val deprecated: Boolean = b.deprecated

    override fun toString(): String = "TopicDb{$key, $name, $category}"
}
