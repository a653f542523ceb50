/*
 * Marker interface with no members, so it declares nothing for implementers.
 */
package com.solrodor.news.ui.article.fragment.articlecontent

interface ArticleFragmentCallbacks
