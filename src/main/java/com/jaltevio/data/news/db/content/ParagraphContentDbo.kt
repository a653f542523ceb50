/*
 * Realm object holding one paragraph body, keyed by an object id, with a backlink query listing
 * the ContentDbo objects that reference it.
 */
package com.jaltevio.data.news.db.content

import io.realm.kotlin.ext.backlinks
import io.realm.kotlin.query.RealmResults
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey
import org.mongodb.kbson.BsonObjectId

public open class ParagraphContentDbo() : RealmObject {

    /**
     * Each instance gets a newly generated id, so paragraphs with equal bodies remain separate
     * records.
     */
    @PrimaryKey
    public var id: BsonObjectId = BsonObjectId()

    public var body: String = ""

    /** Content objects that reference this paragraph through `paragraphContentDbo`. */
    public val parent: RealmResults<ContentDbo> by backlinks(ContentDbo::paragraphContentDbo)

    public constructor(body: String) : this() {
        this.body = body
    }
}
