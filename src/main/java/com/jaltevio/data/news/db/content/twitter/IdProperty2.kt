/*
 * Gives read and write access to a TwitterContentDbo's id string through an object whose get and
 * set take untyped arguments.
 */
package com.jaltevio.data.news.db.content.twitter

import kotlin.jvm.internal.MutablePropertyReference1Impl

/** Reflection reference to [TwitterContentDbo.id]. */
internal object IdProperty2 :
    MutablePropertyReference1Impl(
        TwitterContentDbo::class.java,
        "id",
        "getId()Ljava/lang/String;",
        0,
    ) {
    override fun get(receiver: Any?): Any? =
        (receiver as TwitterContentDbo).id

    /**
     * A null or non-String value fails the cast before assignment, so the id stays unchanged.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as TwitterContentDbo).id = value as String
    }
}
