/*
 * Builds a PhotoGalleryHandler bound to the dispatcher's presenter on each invocation.
 */
package com.solrodor.news.ui.article.fragment.actions

internal class GalleryClickListenerFactory(private val dispatcher: ClickEventDispatcher) : () -> PhotoGalleryHandler {
    override fun invoke(): PhotoGalleryHandler = PhotoGalleryHandler(dispatcher.controller)
}
