/*
 * Wraps the urls list of a TwitterContentDbo as a mutable property reference. Get returns the
 * current RealmList, and set replaces it after casting the receiver and value.
 */
package com.jaltevio.data.news.db.content.twitter

import io.realm.kotlin.types.RealmList
import kotlin.jvm.internal.MutablePropertyReference1Impl

/** Reflection reference to [TwitterContentDbo.urls]. */
internal object UrlsProperty :
    MutablePropertyReference1Impl(
        TwitterContentDbo::class.java,
        "urls",
        "getUrls()Lio/realm/kotlin/types/RealmList;",
        0,
    ) {
    override fun get(receiver: Any?): Any? =
        (receiver as TwitterContentDbo).urls

    override fun set(receiver: Any?, value: Any?) {
        (receiver as TwitterContentDbo).urls = value as RealmList<TwitterUrlDbo>
    }
}
