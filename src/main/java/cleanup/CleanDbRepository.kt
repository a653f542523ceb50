package cleanup

import com.jaltevio.data.news.db.content.ContentDbo
import com.jaltevio.data.news.db.content.FactboxContentDbo
import com.jaltevio.data.news.db.content.GalleryContentDbo
import com.jaltevio.data.news.db.content.ImageContentDbo
import com.jaltevio.data.news.db.content.InstagramContentDbo
import com.jaltevio.data.news.db.content.LiveEventContentDbo
import com.jaltevio.data.news.db.content.ParagraphContentDbo
import com.jaltevio.data.news.db.content.PodcastContentDbo
import com.jaltevio.data.news.db.content.twitter.TwitterContentDbo
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.Realm
import io.realm.kotlin.types.RealmObject
import logging.Logger
import kotlin.reflect.KClass

/**
 * Removes the stale content of the Realm: the content blocks that no article, video or gallery holds any more
 * (an article saved again gets new blocks), then the parts (paragraphs, images, ...) that no block or gallery
 * holds, until none is left.
 */
class CleanDbRepository(private val realm: Realm) {

    fun clean() {
        realm.writeBlocking {
            var removed: Int
            do {
                removed = delete(ContentDbo::class, "articleParent.@count == 0 AND videoParent.@count == 0 AND galleryParent.@count == 0") +
                    delete(ImageContentDbo::class, "contentParent.@count == 0 AND galleryParent.@count == 0") +
                    PARTS.sumOf { delete(it, "parent.@count == 0") }
                Logger.debug("CleanDbRepository removed $removed objects")
            } while (removed > 0)
        }
    }

    private fun MutableRealm.delete(type: KClass<out RealmObject>, stale: String): Int {
        val results = query(type, stale).find()
        val count = results.size
        delete(results)
        return count
    }

    private companion object {
        val PARTS = listOf(
            ParagraphContentDbo::class, InstagramContentDbo::class, FactboxContentDbo::class, GalleryContentDbo::class,
            PodcastContentDbo::class, TwitterContentDbo::class, LiveEventContentDbo::class,
        )
    }
}
