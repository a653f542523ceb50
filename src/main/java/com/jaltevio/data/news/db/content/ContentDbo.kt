/*
 * Realm object for one article content item, with a type string and a nullable reference for each
 * content kind; backlinks let Realm find the articles, videos and galleries that point to it.
 */
package com.jaltevio.data.news.db.content

import com.jaltevio.data.news.db.article.ArticleDbo
import com.jaltevio.data.news.db.content.twitter.TwitterContentDbo
import io.realm.kotlin.ext.backlinks
import io.realm.kotlin.query.RealmResults
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

class ContentDbo : RealmObject {
    @PrimaryKey
    var id: org.mongodb.kbson.BsonObjectId = org.mongodb.kbson.BsonObjectId() // Autogenerate unique new PK

    /**
     * Defaults to empty, and nothing in this class ties this value to which reference below is
     * set.
     */
    var type: String = ""

    var paragraphContentDbo: ParagraphContentDbo? = null

    var instagramContentDbo: InstagramContentDbo? = null

    var imageContentDbo: ImageContentDbo? = null

    var factboxContentDbo: FactboxContentDbo? = null

    var embeddedContentDbo: EmbeddedContentDbo? = null

    var galleryContentDbo: GalleryContentDbo? = null

    var podcastContentDbo: PodcastContentDbo? = null

    var tweetContentDbo: TwitterContentDbo? = null

    var liveEventContentDbo: LiveEventContentDbo? = null

    var videoContentDbo: VideoContentDbo? = null

    /**
     * Realm derives this read-only list from ArticleDbo.content references to this object; it is
     * not stored here.
     */
    val articleParent: RealmResults<ArticleDbo> by backlinks(ArticleDbo::content)

    /**
     * Lists videos whose leadMedia points to this object, so content can also act as lead media.
     */
    val videoParent: RealmResults<VideoContentDbo> by backlinks(VideoContentDbo::leadMedia)

    val galleryParent: RealmResults<GalleryContentDbo> by backlinks(GalleryContentDbo::leadMedia)
}
