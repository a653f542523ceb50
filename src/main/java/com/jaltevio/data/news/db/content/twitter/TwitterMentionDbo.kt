/*
 * Embedded Realm record with a start/end range, an id string and a name.
 */
package com.jaltevio.data.news.db.content.twitter

import io.realm.kotlin.types.EmbeddedRealmObject

public open class TwitterMentionDbo : EmbeddedRealmObject {
  /**
   * Zero and empty defaults let Realm build instances with no arguments.
   */
  public var start: Int = 0

  public var end: Int = 0

  public var idStr: String = ""

  public var name: String = ""
}
