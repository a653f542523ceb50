package com.jaltevio.data.news.db.content

import io.realm.kotlin.ext.backlinks
import io.realm.kotlin.query.RealmResults
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

class InstagramContentDbo : RealmObject {

    // Realm creates instances through this constructor.
    constructor()

    constructor(id: String, html: String) : this() {
        this.id = id
        this.html = html
    }

    @PrimaryKey
    var id: String = ""
    var html: String = ""

    // Content entries that link to this Instagram content.
    val parent: RealmResults<ContentDbo> by backlinks(ContentDbo::instagramContentDbo)
}
