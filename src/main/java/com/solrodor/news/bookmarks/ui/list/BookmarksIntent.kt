package com.solrodor.news.bookmarks.ui.list

import com.jaltevio.mvi.MviIntent

/**
 * What the saved-articles list asks for: the first load, a removal, its undo, and a reload after
 * a change elsewhere (an article screen, a sign-in).
 */
sealed class BookmarksIntent : MviIntent {
    object InitialIntent : BookmarksIntent()

    data class RemoveBookmarkIntent(val articleId: String) : BookmarksIntent()

    object UndoBookmarkRemovedIntent : BookmarksIntent()

    object UpdatedFromArticleDetailIntent : BookmarksIntent()

    object UserLoggedIntent : BookmarksIntent()
}
