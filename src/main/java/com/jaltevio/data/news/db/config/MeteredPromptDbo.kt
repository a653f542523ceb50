package com.jaltevio.data.news.db.config

import io.realm.kotlin.types.EmbeddedRealmObject

/** How many articles a reader gets before the soft prompt, per term. */
class MeteredPromptDbo() : EmbeddedRealmObject {
    var articleSoftNagAllowance: Int = 0
    var term: String = ""
    var unit: Int = 0
}
