/*
 * An embedded Realm record, stored inside its owning object, holding two defaulted integers and a
 * string.
 */
package com.jaltevio.data.news.db.content.twitter

import io.realm.kotlin.types.EmbeddedRealmObject

class TwitterHashTagDbo: EmbeddedRealmObject {
    var start: Int = 0
    var end: Int = 0
    var text: String = ""
}
