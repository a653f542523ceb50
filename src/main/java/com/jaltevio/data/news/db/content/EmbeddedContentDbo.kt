package com.jaltevio.data.news.db.content

import io.realm.kotlin.types.EmbeddedRealmObject

/** An embedded page in an article: its address and markup. */
class EmbeddedContentDbo() : EmbeddedRealmObject {
    var url: String? = null
    var html: String? = null
}
