/*
 * Realm object holding a list of podcast entries under a fixed default primary key.
 */
package com.jaltevio.data.news.db.podcast

import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.RealmList
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

public class PodcastDbo() : RealmObject {
    @PrimaryKey
    public var `id`: String = "1"

    public var `podcasts`: RealmList<PodcastDataDbo> = realmListOf()

    /**
     * Leaves id at its default "1", so every instance built here shares one primary key.
     */
    public constructor(podcasts: RealmList<PodcastDataDbo>) : this() {
      this.podcasts = podcasts
    }
}
