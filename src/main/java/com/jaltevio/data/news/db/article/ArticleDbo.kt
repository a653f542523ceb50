/*
 * Realm object for a stored article, keyed by id. Text fields from the teaser are nullable,
 * article and lead-media types default to "news" and "image", dates are Long values that stay 0
 * until set, and content and authors are Realm lists that start empty.
 */
package com.jaltevio.data.news.db.article

import com.jaltevio.data.news.db.content.ContentDbo
import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.RealmList
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

/** An article as stored: its teaser fields, its content blocks and its authors. */
class ArticleDbo() : RealmObject {
    /**
     * Realm keys the object on this id.
     */
    @PrimaryKey
    var id: String = ""
    var shortId: String = ""
    var title: String? = null
    var heading: String? = null
    var socialHeadline: String? = null
    var leadText: String? = null
    var articleType: String = "news"
    var leadMediaType: String = "image"
    var largeImageUrl: String? = null
    var smallImageUrl: String? = null
    var imageTemplateUrl: String? = null
    var onlineContentUrl: String? = null
    var shareUrl: String? = null
    var topicKey: String = ""
    /**
     * Both dates are Long values. Zero means not set.
     */
    var publishedDate: Long = 0L
    var lastModifiedDate: Long = 0L
    var commentsEnabled: Boolean = false
    var registrationWall: Boolean = false
    var subscriptionRequired: Boolean = false
    var sponsored: Boolean = false
    var content: RealmList<ContentDbo> = realmListOf()
    var authors: RealmList<AuthorDbo> = realmListOf()
}
