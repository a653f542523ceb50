/*
 * Reads and writes the optional TwitterContentDbo held by a ContentDbo. Each accessor casts its
 * untyped receiver to ContentDbo before touching the property.
 */
package com.jaltevio.data.news.db.content.twitter

import com.jaltevio.data.news.db.content.ContentDbo
import kotlin.jvm.internal.MutablePropertyReference1Impl

/** Reflection reference to [ContentDbo.tweetContentDbo]. */
internal object TweetContentDboProperty :
    MutablePropertyReference1Impl(
        ContentDbo::class.java,
        "tweetContentDbo",
        "getTweetContentDbo()Lcom/jaltevio/data/news/db/content/twitter/TwitterContentDbo;",
        0,
    ) {
    override fun get(receiver: Any?): Any? =
        (receiver as ContentDbo).tweetContentDbo

    /**
     * The nullable cast lets null through, so setting null clears the link, while any other wrong
     * type throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as ContentDbo).tweetContentDbo = value as TwitterContentDbo?
    }
}
