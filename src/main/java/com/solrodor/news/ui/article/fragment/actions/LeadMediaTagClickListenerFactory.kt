/*
 * Builds a LeadMediaTagClickListener holding the dispatcher's presenter, read at the moment of
 * invocation.
 */
package com.solrodor.news.ui.article.fragment.actions

internal class LeadMediaTagClickListenerFactory(private val dispatcher: ClickEventDispatcher) : () -> LeadMediaTagClickListener {
    override fun invoke(): LeadMediaTagClickListener = LeadMediaTagClickListener(dispatcher.controller)
}
