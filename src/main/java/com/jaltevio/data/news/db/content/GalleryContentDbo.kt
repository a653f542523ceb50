/*
 * Stores a titled gallery in Realm as an optional lead content entry and a list of images, keyed
 * by a generated object id, with a backlink to the content entries that reference it.
 */
package com.jaltevio.data.news.db.content

import io.realm.kotlin.ext.backlinks
import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.ext.toRealmList
import io.realm.kotlin.query.RealmResults
import io.realm.kotlin.types.RealmList
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey
import org.mongodb.kbson.BsonObjectId

public class GalleryContentDbo() : RealmObject {
    public var title: String? = null

    public var leadMedia: ContentDbo? = null

    public var images: RealmList<ImageContentDbo> = realmListOf()

    /**
     * Each instance gets a fresh id at creation, so the secondary constructor never sets one.
     */
    @PrimaryKey
    public var id: BsonObjectId = BsonObjectId()

    // Content entries whose galleryContentDbo points at this gallery.
    public val parent: RealmResults<ContentDbo> by backlinks(ContentDbo::galleryContentDbo)

    public constructor(title: String, leadMedia: ContentDbo?, images: List<ImageContentDbo>) : this() {
        this.title = title
        this.leadMedia = leadMedia
        // Converts the plain list to the RealmList type this field holds.
        this.images = images.toRealmList()
    }
}
