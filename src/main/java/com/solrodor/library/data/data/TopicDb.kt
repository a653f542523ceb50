/*
 * Holds one topic row with its values fixed: the internal constructor copies every field of a
 * TopicDbBuilder as it stands when create() runs, so setting the builder afterwards leaves an
 * already created row unchanged.
 */
package com.solrodor.library.data.data

/**
 * One row of the topics table. Built by [TopicDbBuilder].
 */
class TopicDb internal constructor(builder: TopicDbBuilder) {
    /**
     * Nullable, like name and category, because the builder requires none of them before create().
     */
    @JvmField val key: String? = builder.key
    @JvmField val name: String? = builder.name
    @JvmField val category: String? = builder.category
    @JvmField val count: Int = builder.count
    @JvmField val restUrl: String? = builder.restUrl
    @JvmField val adId: String? = builder.adId
    @JvmField val videoAdId: String? = builder.videoAdId
    @JvmField val adFirstPosition: Int = builder.adFirstPosition
    @JvmField val adInterval: Int = builder.adInterval
    @JvmField val trackingId: String? = builder.trackingId
    @JvmField val iconText: String? = builder.iconText
    @JvmField val eTag: String? = builder.eTag
    @JvmField val selectable: Boolean = builder.selectable
    @JvmField val userSelected: Boolean = builder.userSelected
    @JvmField val defaultSelection: Boolean = builder.defaultSelection
    @JvmField val deprecated: Boolean = builder.deprecated

    override fun toString(): String = "TopicDb{$key, $name, $category}"
}
