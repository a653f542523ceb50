package com.solrodor.news.ui.article.fragment.adapter.content

import com.solrodor.library.data.data.Content

/**
 * Content item of the space at the end of the list.
 */
class BottomSpacingContent : Content("article-detail-bottom-spacing")
