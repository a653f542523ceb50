package com.jaltevio.data.news.db.content.twitter

import io.realm.kotlin.types.EmbeddedRealmObject

/** This is an Embedded object and must be used together with an owning parent */
open class TwitterAuthorDbo
public
constructor() : EmbeddedRealmObject {

    public var name: String = ""

    public var screenName: String = ""

    public var imageUrl: String? = null

    public var imageUrlHttps: String? = null
}
