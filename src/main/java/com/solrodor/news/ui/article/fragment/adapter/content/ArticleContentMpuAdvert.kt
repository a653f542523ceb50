package com.solrodor.news.ui.article.fragment.adapter.content

import com.solrodor.library.data.data.Content

/**
 * Content item of the MPU advert slot after the article text.
 */
class ArticleContentMpuAdvert : Content("article-detail-mpu")
