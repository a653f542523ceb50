/*
 * Realm object that stores a list of articles under a string primary key, along with an optional
 * eTag string.
 */
package com.jaltevio.data.news.db.topic

import com.jaltevio.data.news.db.article.ArticleDbo
import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.ext.toRealmList
import io.realm.kotlin.types.RealmList
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

class NewsTopicDbo() : RealmObject {
    @PrimaryKey
    public var key: String = ""
    public var articles: RealmList<ArticleDbo> = realmListOf()
    public var eTag: String? = null
    /**
     * Converts the plain list to a RealmList and leaves key and eTag at their defaults, so callers
     * must set key before saving.
     */
    constructor(articles: List<ArticleDbo>) : this() {
        this.articles = articles.toRealmList()
    }
}
