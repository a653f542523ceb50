package com.jaltevio.data.news.db.config

import io.realm.kotlin.types.EmbeddedRealmObject

/** The addresses of the article and list APIs that the app configuration names. */
class ApiUrlsDbo() : EmbeddedRealmObject {
    var articleApi: String = ""
    var listApi: String = ""
}
