package com.solrodor.news.ui.article.fragment.adapter.content

import com.solrodor.library.data.data.Content

/**
 * Content item shown while the article content loads.
 */
class LoadingContent : Content("article-detail-loading")
