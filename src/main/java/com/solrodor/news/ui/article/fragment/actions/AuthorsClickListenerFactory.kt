/*
 * Builds a new AuthorsClickListener on each call, for lazy creation.
 */
package com.solrodor.news.ui.article.fragment.actions

internal object AuthorsClickListenerFactory : () -> AuthorsClickListener {
    override fun invoke(): AuthorsClickListener = AuthorsClickListener()
}
