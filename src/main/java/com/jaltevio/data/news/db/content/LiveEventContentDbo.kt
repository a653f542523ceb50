/*
 * Realm object for a live event, keyed by its url, with a backlink query listing the ContentDbo
 * objects that point at it.
 */
package com.jaltevio.data.news.db.content

import io.realm.kotlin.ext.backlinks
import io.realm.kotlin.query.RealmResults
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

public open class LiveEventContentDbo() : RealmObject {

    @PrimaryKey
    public var url: String = ""

    /** Content objects that reference this live event through `liveEventContentDbo`. */
    public val parent: RealmResults<ContentDbo> by backlinks(ContentDbo::liveEventContentDbo)

    /**
     * Delegates to the no-argument constructor Realm requires, then sets the key.
     */
    public constructor(url: String) : this() {
        this.url = url
    }
}
