/*
 * Persists a tag as a topic row, building its URL from the configured tags URL and the tag id.
 */
package com.solrodor.news.utils

import com.solrodor.library.data.cache.dbcache.dbhelper.TacoHelper
import com.solrodor.library.data.config.Configuration
import com.solrodor.library.data.config.ConfigurationManager
import com.solrodor.library.data.data.Tag
import io.reactivex.Completable

class TagTopicSaver(
    private val tacoHelper: TacoHelper,
    private val configurationManager: ConfigurationManager
) {
    fun saveTag(tag: Tag): Completable {
        // Deferred: nothing is built or saved until subscription, and each subscription saves
        // again. Exceptions surface as onError.
        return Completable.fromAction {
            val tagUrl = Configuration.buildTagUrl(configurationManager.tagsUrl, tag.id)
            val topic = TacoHelper.createTopicDb(tag, tagUrl)
            tacoHelper.saveTopic(topic)
        }
    }
}
