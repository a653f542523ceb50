/*
 * Stores one podcast episode as a Realm object and links it back to the ContentDbo records that
 * reference it. The secondary constructor takes the published date as text and turns it into a
 * RealmInstant.
 */
package com.jaltevio.data.news.db.content

import com.solrodor.library.utils.ArticleSoTimestampFormatter
import io.realm.kotlin.ext.backlinks
import io.realm.kotlin.query.RealmResults
import io.realm.kotlin.types.RealmInstant
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

import org.mongodb.kbson.BsonObjectId
import java.util.Date

import p9.fromDate

class PodcastContentDbo() : RealmObject {
    @PrimaryKey
    var id: BsonObjectId = BsonObjectId()

    var duration: Int = 0

    var title: String = ""

    var description: String = ""

    var podcastUrl: String = ""

    var episodeImage: String? = null

    var category: String = ""

    /**
     * The default is the current time cut to whole seconds, with zero nanoseconds.
     */
    var publishedDate: RealmInstant = RealmInstant.from(System.currentTimeMillis() / 1000, 0)

    /**
     * This is not stored. Realm fills it with every ContentDbo whose podcastContentDbo points at
     * this object.
     */
    val parent: RealmResults<ContentDbo> by backlinks(ContentDbo::podcastContentDbo)

    constructor(
        duration: Int,
        title: String,
        description: String,
        podcastUrl: String,
        episodeImage: String?,
        category: String,
        publishedDate: String,
    ) : this() {
        this.duration = duration
        this.title = title
        this.description = description
        this.podcastUrl = podcastUrl
        this.episodeImage = episodeImage
        this.category = category
        // The date text goes through ArticleSoTimestampFormatter, is wrapped in a Date, and is
        // then converted by fromDate.
        this.publishedDate = RealmInstant.fromDate(Date(ArticleSoTimestampFormatter().parse(publishedDate)))
    }
}
