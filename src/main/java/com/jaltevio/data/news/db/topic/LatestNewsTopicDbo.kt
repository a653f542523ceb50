/*
 * Realm-persisted record of articles for a news topic with its pagination offsets; the secondary
 * constructor turns plain lists into Realm lists.
 */
package com.jaltevio.data.news.db.topic

import com.jaltevio.data.news.db.article.ArticleDbo
import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.ext.toRealmList
import io.realm.kotlin.types.RealmList
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

/**
 * The empty primary constructor lets Realm instantiate the object when reading it back.
 */
class LatestNewsTopicDbo() : RealmObject {
    @PrimaryKey
    var key: String = ""
    var articles: RealmList<ArticleDbo> = realmListOf()
    var allPaginationOffsets: RealmList<String> = realmListOf()
    var paginationOffset: String = ""

    constructor(
        articles: List<ArticleDbo>,
        allPaginationOffsets: List<String>,
        paginationOffset: String?
    ) : this() {
        // Realm fields need RealmList, so the incoming Kotlin lists are converted here.
        this.articles = articles.toRealmList()
        this.allPaginationOffsets = allPaginationOffsets.toRealmList()
        // A missing offset is stored as an empty string
        this.paginationOffset = paginationOffset ?: ""
    }
}
