package com.jaltevio.savedarticles

import android.content.Context
import android.content.Intent
import com.jaltevio.domain.model.ArticleUi
import com.solrodor.news.bookmarks.data.db.dao.BookmarkDao
import com.solrodor.news.bookmarks.data.db.entity.BookmarkEntity
import login.LoginRepository

/** What the feeds' teasers do with an article: save it for the signed-in reader (the program's Room bookmarks), share it. */
class TeaserActions(private val context: Context, private val bookmarkDao: BookmarkDao, private val loginRepository: LoginRepository) {
    val isSignedIn: Boolean get() = loginRepository.isLoggedIn()

    /** Saves [articleId] for the signed-in reader, or removes it where saved: its new saved flag, null when nobody is signed in. Blocks. */
    fun toggleSaved(articleId: String): Boolean? {
        val userId = loginRepository.getUserId() ?: return null
        val saved = articleId in savedIds()
        if (saved) bookmarkDao.deleteBookmarksForUser(listOf(articleId), userId) else bookmarkDao.insert(listOf(BookmarkEntity(articleId, userId)))
        return !saved
    }

    /** The ids of the signed-in reader's saved articles (none when nobody is signed in). Blocks. */
    fun savedIds(): Set<String> = loginRepository.getUserId()
        ?.let { userId -> bookmarkDao.getByUserId(userId).blockingGet(emptyList())!!.mapTo(HashSet()) { it.articleId } }.orEmpty()

    /** Opens the system's share sheet on [article]'s address. */
    fun share(article: ArticleUi) {
        val text = article.shareUrl ?: article.onlineContentUrl ?: return
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, article.title).putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
