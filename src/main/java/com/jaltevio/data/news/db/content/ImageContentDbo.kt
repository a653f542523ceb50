/*
 * Persists an image's URL, text metadata, pixel size and alternate URLs as a Realm object. It
 * stores no parent links itself; instead it exposes read-only backlink queries over the content
 * items and galleries whose fields point at it. Instances start either from field defaults or from
 * the full constructor.
 */
package com.jaltevio.data.news.db.content

import io.realm.kotlin.ext.backlinks
import io.realm.kotlin.query.RealmResults
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey
import org.mongodb.kbson.BsonObjectId

public open class ImageContentDbo() : RealmObject {
    @PrimaryKey
    public var id: BsonObjectId = BsonObjectId()

    public var url: String = ""

    public var title: String? = null

    public var caption: String? = null

    public var imageCredit: String? = null

    /**
     * Width and height stay 0 until a caller or the full constructor sets them.
     */
    public var width: Int = 0

    public var height: Int = 0

    public var templateUrl: String? = null

    public var thumbnailUrl: String? = null

    // Content items that reference this image
    public val contentParent: RealmResults<ContentDbo> by backlinks(ContentDbo::imageContentDbo)

    // Galleries that list this image
    public val galleryParent: RealmResults<GalleryContentDbo> by backlinks(GalleryContentDbo::images)

    /**
     * Takes non-null strings even though several fields are nullable, so objects built here start
     * with every text field set.
     */
    public constructor(
        url: String,
        title: String,
        caption: String,
        imageCredit: String,
        width: Int,
        height: Int,
        templateUrl: String,
        thumbnailUrl: String,
    ) : this() {
        this.url = url
        this.title = title
        this.caption = caption
        this.imageCredit = imageCredit
        this.width = width
        this.height = height
        this.templateUrl = templateUrl
        this.thumbnailUrl = thumbnailUrl
    }
}
