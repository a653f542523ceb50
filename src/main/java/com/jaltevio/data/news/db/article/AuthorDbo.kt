package com.jaltevio.data.news.db.article

import io.realm.kotlin.types.EmbeddedRealmObject

/** An author of an article, stored with it. */
class AuthorDbo() : EmbeddedRealmObject {
    var id: String = ""
    var name: String = ""
    var imageUrl: String? = null
    var description: String? = null
}
