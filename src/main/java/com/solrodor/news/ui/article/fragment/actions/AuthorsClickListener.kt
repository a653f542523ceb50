/*
 * Handles an authors-block click by dropping authors without an author id and passing the rest to
 * the hosting activity's showAuthors; a null view or null activity makes it do nothing.
 */
package com.solrodor.news.ui.article.fragment.actions

import android.view.View
import app.util.ContextUtils
import com.solrodor.library.data.data.Author
import com.solrodor.news.article.presenter.ArticleView2
import com.solrodor.news.ui.article.fragment.adapter.holder.ArticleClickHolder
import io.reactivex.Observable

internal class AuthorsClickListener : ArticleClickHolder.AuthorsClickCallback {

    override fun onAuthorsClick(view: View?, authors: List<Author>) {
        (view?.let { ContextUtils.getActivity(it) } as ArticleView2?)?.showAuthors(filterAuthors(authors))
    }

    /**
     * Runs synchronously on the calling thread and keeps input order; an empty list gives an empty
     * list.
     */
    private fun filterAuthors(list: List<Author>): List<Author> {
        return Observable.fromIterable(list).filter(HasAuthorIdFilter)
                .toList().blockingGet()
    }

}
