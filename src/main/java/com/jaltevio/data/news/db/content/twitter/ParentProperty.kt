/*
 * Offers read-only access to a TwitterContentDbo's parent, typed as RealmResults. There is no set
 * override, so the reference cannot write.
 */
package com.jaltevio.data.news.db.content.twitter

import kotlin.jvm.internal.PropertyReference1Impl

/** Reflection reference to [TwitterContentDbo.parent]. */
internal object ParentProperty :
    PropertyReference1Impl(
        TwitterContentDbo::class.java,
        "parent",
        "getParent()Lio/realm/kotlin/query/RealmResults;",
        0,
    ) {
    override fun get(receiver: Any?): Any? =
        (receiver as TwitterContentDbo).parent
}
