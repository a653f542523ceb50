/*
 * Exposes the hashTags list of a TwitterContentDbo as a mutable one-argument property reference.
 * It reads and writes the list by casting the untyped receiver and value.
 */
package com.jaltevio.data.news.db.content.twitter

import io.realm.kotlin.types.RealmList
import kotlin.jvm.internal.MutablePropertyReference1Impl

/** Reflection reference to [TwitterContentDbo.hashTags]. */
internal object HashTagsProperty :
    MutablePropertyReference1Impl(
        TwitterContentDbo::class.java,
        "hashTags",
        "getHashTags()Lio/realm/kotlin/types/RealmList;",
        0,
    ) {
    /**
     * A receiver that is not a TwitterContentDbo fails the cast with an exception.
     */
    override fun get(receiver: Any?): Any? =
        (receiver as TwitterContentDbo).hashTags

    /**
     * Only the RealmList type is checked at runtime, because its element type is erased.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as TwitterContentDbo).hashTags = value as RealmList<TwitterHashTagDbo>
    }
}
