package com.jaltevio.data.news.db.content

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey
import org.mongodb.kbson.BsonObjectId

/** A video in an article, its player's [provider] ("jwplayer", else YouTube), with the content shown before it plays. */
class VideoContentDbo() : RealmObject {
    @PrimaryKey
    var id: BsonObjectId = BsonObjectId()
    var videoId: String = ""
    var provider: String? = null
    var title: String? = null
    var leadMedia: ContentDbo? = null
}
