/*
 * Collects a topic row's values through chainable setters, each returning the builder itself, and
 * turns them into a TopicDb with create(). Nothing is checked: a null key or category, or zero
 * counts and ad positions, pass through as they are. One builder can be reused, because create()
 * copies the current values into a new row and leaves the builder as it was.
 */
package com.solrodor.library.data.data

/**
 * Builds a [TopicDb]. A topic is selectable unless told otherwise.
 */
class TopicDbBuilder {
    internal var key: String? = null
    internal var name: String? = null
    internal var category: String? = null
    internal var count: Int = 0
    internal var restUrl: String? = null
    internal var adId: String? = null
    internal var videoAdId: String? = null
    internal var adFirstPosition: Int = 0
    internal var adInterval: Int = 0
    internal var trackingId: String? = null
    internal var iconText: String? = null
    internal var eTag: String? = null
    /**
     * Starts true, unlike the other flags, so a topic stays selectable unless setSelectable(false)
     * is called.
     */
    internal var selectable: Boolean = true
    internal var userSelected: Boolean = false
    internal var defaultSelection: Boolean = false
    internal var deprecated: Boolean = false

    fun setKey(key: String?) = apply { this.key = key }
    fun setName(name: String?) = apply { this.name = name }
    fun setCategory(category: String?) = apply { this.category = category }
    fun setCount(count: Int) = apply { this.count = count }
    fun setRestUrl(restUrl: String?) = apply { this.restUrl = restUrl }
    fun setAdId(adId: String?) = apply { this.adId = adId }
    fun setVideoAdId(videoAdId: String?) = apply { this.videoAdId = videoAdId }
    fun setAdFirstPosition(adFirstPosition: Int) = apply { this.adFirstPosition = adFirstPosition }
    fun setAdInterval(adInterval: Int) = apply { this.adInterval = adInterval }
    fun setTrackingId(trackingId: String?) = apply { this.trackingId = trackingId }
    fun setIconText(iconText: String?) = apply { this.iconText = iconText }
    fun setETag(eTag: String?) = apply { this.eTag = eTag }
    fun setSelectable(selectable: Boolean) = apply { this.selectable = selectable }
    fun setUserSelected(userSelected: Boolean) = apply { this.userSelected = userSelected }
    fun setDefaultSelection(defaultSelection: Boolean) = apply { this.defaultSelection = defaultSelection }
    fun setDeprecated(deprecated: Boolean) = apply { this.deprecated = deprecated }

    /**
     * Each call yields a new TopicDb, so calling it again after more setters gives a second row
     * with the newer values.
     */
    fun create(): TopicDb = TopicDb(this)
}
