package com.solrodor.news.ui.article.fragment.adapter.content

import com.solrodor.library.data.data.Content

/**
 * Content item that shows the article's web page, used when its content could not be read.
 */
class ArticleWebContent : Content("article-detail-web-content")
