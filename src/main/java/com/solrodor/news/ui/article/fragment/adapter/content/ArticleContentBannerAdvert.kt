package com.solrodor.news.ui.article.fragment.adapter.content

import com.solrodor.library.data.data.Content

/**
 * Content item of the banner advert slot under the article lead.
 */
class ArticleContentBannerAdvert : Content("article-detail-ad-banner")
