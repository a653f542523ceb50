package com.solrodor.news.ui.article.fragment.adapter.content

import com.solrodor.library.data.data.Content

/**
 * Content item holding the lead image's credit text.
 */
class ImageCreditContent(credit: String?) : Content("article-detail-image-credit".hashCode(),
        "article-detail-image-credit", "", 0, imageCredit = credit)
