/*
 * Realm-stored tweet with its text, an optional author, a creation time kept as a string, and
 * lists of mentions, URLs and hashtags, reachable back from content entries.
 */
package com.jaltevio.data.news.db.content.twitter

import com.jaltevio.data.news.db.content.ContentDbo
import io.realm.kotlin.ext.backlinks
import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.query.RealmResults
import io.realm.kotlin.types.RealmList
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

open class TwitterContentDbo : RealmObject {

    /**
     * Stored tweets need distinct ids, because Realm rejects a second object with the same primary
     * key.
     */
    @PrimaryKey
    var id: String = ""

    var text: String = ""

    var author: TwitterAuthorDbo? = null

    var createdAt: String = ""

    /**
     * All three lists start empty rather than null.
     */
    var mentions: RealmList<TwitterMentionDbo> = realmListOf()

    var urls: RealmList<TwitterUrlDbo> = realmListOf()

    var hashTags: RealmList<TwitterHashTagDbo> = realmListOf()

    // Content entries whose tweetContentDbo points at this tweet
    val parent: RealmResults<ContentDbo> by backlinks(ContentDbo::tweetContentDbo)
}
