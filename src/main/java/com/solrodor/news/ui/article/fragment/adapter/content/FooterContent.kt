package com.solrodor.news.ui.article.fragment.adapter.content

import com.solrodor.library.data.data.Content

/**
 * Content item of the next-articles footer.
 */
class FooterContent : Content("article-detail-footer")
