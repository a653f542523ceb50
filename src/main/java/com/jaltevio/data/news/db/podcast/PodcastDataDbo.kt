/*
 * Realm embedded object storing a podcast channel's name, image URL, a count and its list of
 * episode objects.
 */
package com.jaltevio.data.news.db.podcast

import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.EmbeddedRealmObject
import io.realm.kotlin.types.RealmList
import java.util.UUID

public class PodcastDataDbo : EmbeddedRealmObject {
    /**
     * Each new instance defaults to a random UUID string as its id.
     */
    public var id: String = UUID.randomUUID().toString()

    public var channelImageURL: String = ""

    public var channelName: String = ""

    public var count: Int = 0

    public var episodes: RealmList<EpisodeDbo> = realmListOf()
}
