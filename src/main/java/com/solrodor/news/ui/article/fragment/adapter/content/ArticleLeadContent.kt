package com.solrodor.news.ui.article.fragment.adapter.content

import com.solrodor.library.data.data.Content

/**
 * Content item of the article lead (heading, lead media, byline).
 */
class ArticleLeadContent : Content("article-detail-lead")
