/*
 * Stores a factbox as a Realm object with a title, a body, an optional lead image and sponsorship
 * fields, and can query the ContentDbo records that link to it.
 */
package com.jaltevio.data.news.db.content

import io.realm.kotlin.ext.backlinks
import io.realm.kotlin.query.RealmResults
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey
import org.mongodb.kbson.BsonObjectId

class FactboxContentDbo() : RealmObject {
    @PrimaryKey
    var id: BsonObjectId = BsonObjectId()
    var title: String? = null
    var body: String? = null
    var leadMedia: ImageContentDbo? = null
    var isCommercial: Boolean = false
    var sponsorshipName: String? = null
    var sponsorshipType: String? = null
    var sponsorshipUrl: String? = null

    // ContentDbo objects whose factboxContentDbo links to this object
    val parent: RealmResults<ContentDbo> by backlinks(ContentDbo::factboxContentDbo)

    /**
     * Calls this() first, so the default values and the new id are set before the given fields are
     * copied in.
     */
    constructor(
        title: String?,
        body: String?,
        leadMedia: ImageContentDbo?,
        isCommercial: Boolean,
        sponsorshipName: String?,
        sponsorshipType: String?,
        sponsorshipUrl: String?,
    ) : this() {
        this.title = title
        this.body = body
        this.leadMedia = leadMedia
        this.isCommercial = isCommercial
        this.sponsorshipName = sponsorshipName
        this.sponsorshipType = sponsorshipType
        this.sponsorshipUrl = sponsorshipUrl
    }
}
