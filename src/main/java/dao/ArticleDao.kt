package dao

import com.jaltevio.data.news.db.article.ArticleDbo
import com.solrodor.news.bookmarks.data.db.dao.BookmarkDao
import io.realm.kotlin.Realm
import io.realm.kotlin.UpdatePolicy

/** Stores downloaded articles in the Realm; an article is saved when the user's bookmarks hold it. */
class ArticleDao(private val realm: Realm, private val bookmarksDao: BookmarkDao) {

    fun save(article: ArticleDbo) {
        realm.writeBlocking { copyToRealm(article, UpdatePolicy.ALL) }
    }

    fun isArticleSaved(articleId: String, userId: String?): Boolean =
        userId != null && bookmarksDao.getByUserId(userId).blockingGet(emptyList()).any { it.articleId == articleId }
}
