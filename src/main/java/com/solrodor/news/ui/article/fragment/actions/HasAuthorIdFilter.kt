/*
 * RxJava predicate that keeps only authors whose hasAuthorId returns true.
 */
package com.solrodor.news.ui.article.fragment.actions

import com.solrodor.library.data.data.Author
import io.reactivex.functions.Predicate

internal object HasAuthorIdFilter : Predicate<Author> {
    override fun test(it: Author): Boolean {
        return it.hasAuthorId()
    }
}
